/*
 * Declares an empty public class with no fields or methods.
 */
package com.selvovan;

public class GameView {

}
