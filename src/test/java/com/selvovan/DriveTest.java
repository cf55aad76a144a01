/*
 * Drives the drive screen's controls through GameTestBase: the direction buttons, the steering
 * dial (Ruler), the playback dial (Mover), markers, car drags, pans, zoom and glass toggles. Each
 * test then checks the trace in game.tpoints. Each point stores its position, heading, direction
 * and the manage point (segment) it belongs to. The tests pin the plan rules: a direction change
 * inside a segment inserts a manage point; the trace always extends 900 steps past ShowStep, up to
 * 12000; steering sets a constant per-step heading change.
 */
package com.selvovan;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The drive screen's controls, and the plan rules they rest on. */
public class DriveTest extends GameTestBase {
	/** Heading change per step, in degrees, between two steps of one segment. */
	float turnRate(int step) {
		return game.tpoints[step + 1].angle - game.tpoints[step].angle;
	}

	@Test
	public void directionButtonsSetTheDirectionAtShowStep() {
		// Backing from step 0 sends the whole trace backwards by one unit a step, so step 899 ends
		// 899 units behind step 0.
		tap(panel.DirBX, panel.DirBY);
		assertEquals(-1, panel.ActiveDir);
		assertEquals(-1, game.tpoints[0].dir);
		assertEquals(game.tpoints[0].x - 899, game.tpoints[899].x, 0.01);

		// Stop leaves a single trace point; Forward then restores 900 points without adding a
		// manage point.
		tap(panel.StopX, panel.StopY);
		assertEquals(0, panel.ActiveDir);
		assertEquals(1, game.numTracePoints);

		tap(panel.DirFX, panel.DirFY);
		assertEquals(1, panel.ActiveDir);
		assertEquals(900, game.numTracePoints);
		assertEquals(game.tpoints[0].x + 899, game.tpoints[899].x, 0.01);
		assertEquals(1, game.num_mPoints);
	}

	@Test
	public void steeringDialSteersTheManagePoint() {
		// A tap on the dial's centre with no drag only shows a toast and leaves the angle at 0.
		tap(panel.Ruler.CenterX, panel.Ruler.CenterY);
		assertEquals("Бип! Бип!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, panel.Ruler.Angle, 0);

		turn(panel.Ruler, 90);
		assertEquals(90, panel.Ruler.Angle, 0.1);
		// The dial angle is divided by 16 to get a wheel angle, so 90 gives 5.625 degrees. Its
		// sine over baseLong, in degrees, is the heading change per step.
		double expected = Math.toDegrees(Math.sin(Math.toRadians(panel.Ruler.Angle / 16)) / game.baseLong);
		assertEquals(expected, turnRate(0), 1e-4);
		// The same rate at steps 0 and 800 means the segment is one arc of constant curvature.
		assertEquals(expected, turnRate(800), 1e-4);
		assertTrue(game.tpoints[899].y > game.tpoints[0].y + 50);
	}

	@Test
	public void drivingBackTurnsTheOtherWay() {
		turn(panel.Ruler, 90);
		float forward = turnRate(0);
		tap(panel.DirBX, panel.DirBY);
		// Backing negates the rate while the steering stays the same.
		assertEquals(-forward, turnRate(0), 1e-5);
		// Backing up along the same circle: the car goes back, still towards the turn's centre.
		assertTrue(game.tpoints[899].x < game.tpoints[0].x - 500);
		assertTrue(game.tpoints[899].y > game.tpoints[0].y + 50);
	}

	@Test
	public void moverPlaysTheDriveAndPushesTheEndOut() {
		turn(panel.Mover, 90);
		// ShowStep is the Mover angle truncated to int, so a quarter turn plays about 90 steps.
		assertEquals((int) panel.Mover.Angle, game.ShowStep);
		assertTrue(game.ShowStep > 80);
		assertEquals(game.ShowStep + 900, game.numTracePoints);
		assertEquals(game.numTracePoints - 1, panel.Mover.Max, 0);
	}

	@Test
	public void backInsideASegmentInsertsAManagePointWithItsSteering() {
		// Steer, play forward to s, then back up there.
		turn(panel.Ruler, 90);
		float rate = turnRate(0);
		turn(panel.Mover, 90);
		int s = game.ShowStep;
		tap(panel.DirBX, panel.DirBY);
		assertEquals(2, game.num_mPoints);
		assertEquals(1, game.edit_mPoint);
		assertEquals(s + 900, game.numTracePoints);
		// Points before s keep manage point 0 going forward. From s on they belong to the new
		// manage point 1 going back, with the steering carried over, so the rate is the same but
		// negated.
		assertEquals(0, game.tpoints[s - 1].manageid);
		assertEquals(1, game.tpoints[s - 1].dir);
		assertEquals(1, game.tpoints[s].manageid);
		assertEquals(-1, game.tpoints[s].dir);
		// Steps s-2 and s-1 both lie in the first segment, so their difference is a pure forward
		// rate.
		assertEquals(rate, turnRate(s - 2), 1e-5);
		assertEquals(-rate, turnRate(s), 1e-5);
	}

	@Test
	public void newEndMarkerIsClampedAtMaxTPoints() {
		// Adds forward manage points at steps 800, 1600 and so on, up to 11200.
		for (int s = 800; s < 11500; s += 800) {
			game.ShowStep = s;
			game.Update_mPoints(1);
		}
		game.ShowStep = 11500;
		// At 11500, keeping 900 more steps would give 12400, so the trace is clamped to 12000.
		game.Update_mPoints(-1);
		assertEquals(12000, game.numTracePoints);
		assertEquals(11999, panel.Mover.Max, 0);
		int points = game.num_mPoints;
		// A second change at the same step adds no manage point; it sets the direction, so the
		// last point goes forward again.
		game.Update_mPoints(1);
		assertEquals(points, game.num_mPoints);
		assertEquals(12000, game.numTracePoints);
		assertEquals(1, game.tpoints[11999].dir);
	}

	@Test
	public void rotatorIsClampedAtMinAndMax() {
		ManagePanel.Rotator ruler = panel.Ruler;
		// Grabs the dial at 0 degrees, then moves a quarter turn at a time nine times, asking for
		// 810 degrees.
		ruler.Get(ruler.CenterX + 60, ruler.CenterY);
		float[][] quarter = {{0, 60}, {-60, 0}, {0, -60}, {60, 0}};
		for (int i = 0; i < 9; i++) {
			ruler.Calc(ruler.CenterX + quarter[i % 4][0], ruler.CenterY + quarter[i % 4][1]);
		}
		// The angle stops at 720.
		assertEquals(720, ruler.Angle, 0.01);
		// Moving 45 degrees back from the last quarter takes it straight to 675; the 90 degrees
		// past the limit did not have to be unwound first.
		ruler.Calc(ruler.CenterX + 60, ruler.CenterY + 60);
		assertEquals(675, ruler.Angle, 0.01);

		ManagePanel.Rotator mover = panel.Mover;
		mover.Get(mover.CenterX + 60, mover.CenterY);
		// A 90-degree turn the other way from 0 stays at 0, the Mover's minimum.
		mover.Calc(mover.CenterX, mover.CenterY - 60);
		assertEquals(0, mover.Angle, 0);
	}

	@Test
	public void markerTapPicksTheManagePoint() {
		turn(panel.Ruler, 90);
		turn(panel.Mover, 90);
		int s = game.ShowStep;
		tap(panel.DirBX, panel.DirBY);
		// Changes the steering of the new backward segment to 90 - 180 = -90.
		turn(panel.Ruler, -180);

		// Tapping the step-0 marker selects manage point 0 and shows that point's direction and
		// steering on the dials.
		tapMarker(0);
		draw();
		assertEquals(0, game.ShowStep);
		assertEquals(0, game.edit_mPoint);
		assertEquals(1, panel.ActiveDir);
		assertEquals(90, panel.Ruler.Angle, 0.1);

		// The marker at s brings back the backward segment with its own steering.
		tapMarker(s);
		draw();
		assertEquals(s, game.ShowStep);
		assertEquals(-1, panel.ActiveDir);
		assertEquals(-90, panel.Ruler.Angle, 0.1);
	}

	@Test
	public void playingBackKeepsThePlan() {
		turn(panel.Ruler, 90);
		turn(panel.Mover, 120);
		int s = game.ShowStep;
		tap(panel.DirBX, panel.DirBY);
		tapMarker(0);
		// Playing well past s only pushes the end out; every point from s to the end stays in the
		// backward segment.
		turn(panel.Mover, 200);
		assertTrue(game.ShowStep > s + 50);
		assertEquals(game.ShowStep + 900, game.numTracePoints);
		for (int j = s; j < game.numTracePoints; j++) {
			assertEquals(1, game.tpoints[j].manageid);
			assertEquals(-1, game.tpoints[j].dir);
		}
	}

	@Test
	public void draggingTheCarMovesTheStart() {
		float x0 = game.x0, y0 = game.y0;
		dragStart(24, 12);
		// A drag in screen pixels moves the start by that distance divided by scl in map units. In
		// drive mode the new start is also saved to editLevel_x0 and editLevel_y0.
		assertEquals(x0 + 24 / game.scl, game.x0, 0.01);
		assertEquals(y0 + 12 / game.scl, game.y0, 0.01);
		assertEquals(game.x0, game.tpoints[0].x, 0);
		assertEquals(game.x0 + 899, game.tpoints[899].x, 0.01);
		assertEquals(game.x0, game.editLevel_x0, 0);
		assertEquals(game.y0, game.editLevel_y0, 0);
	}

	@Test
	public void draggingTheStartKeepsEveryManagePoint() {
		turn(panel.Mover, 120);
		int s = game.ShowStep;
		tap(panel.DirBX, panel.DirBY);
		// Asking for -160 degrees stops at step 0, where the car can be grabbed.
		turn(panel.Mover, -160);
		assertEquals(0, game.ShowStep);
		dragStart(24, 12);
		assertEquals(1, game.tpoints[s - 1].dir);
		// With no steering, step s sits s units ahead of the new start. The backward segment then
		// returns one unit a step, so step s+100 is at x0 + s - 100.
		assertEquals(game.x0 + s, game.tpoints[s].x, 0.01);
		assertEquals(1, game.tpoints[s].manageid);
		assertEquals(-1, game.tpoints[s].dir);
		assertEquals(game.x0 + s - 100, game.tpoints[s + 100].x, 0.01);
	}

	@Test
	public void draggingEmptySpacePans() {
		drag(400, 100, 430, 115);
		assertEquals(30, game.ShiftX);
		assertEquals(15, game.ShiftY);
		assertEquals(30, game.editLevel_ShiftX);
		assertEquals(15, game.editLevel_ShiftY);

		// Once the mover has left step 0, a pan still moves the view but leaves the saved shift at
		// 30.
		turn(panel.Mover, 90);
		drag(400, 100, 380, 100);
		assertEquals(10, game.ShiftX);
		assertEquals(30, game.editLevel_ShiftX);
	}

	@Test
	public void zoomButtonsScaleAboutTheScreenCentre() {
		float scale = game.scale;
		Object car = game.drawableCar;
		tap(panel.ScalePlusX, panel.ScalePlusY);
		// Each zoom tap changes scaleFactor by 0.05. The shift keeps the screen centre fixed:
		// -0.05 * 800 / 2 = -20 px on x. The car drawable is rebuilt at the new scale.
		assertEquals(1.05f, game.scaleFactor, 1e-6);
		assertEquals(scale * 1.05f, game.scl, 1e-6);
		assertEquals((int) (-0.05f * game.ScrWidth / 2), game.ShiftX, 1);
		assertEquals((int) (-0.05f * game.ScrHeight / 2), game.ShiftY, 1);
		assertNotSame(car, game.drawableCar);

		tap(panel.ScaleMinusX, panel.ScaleMinusY);
		assertEquals(1f, game.scaleFactor, 1e-6);
		assertEquals(0, game.ShiftX, 1);

		// From 1.0, nineteen taps reach 0.05; the rest leave it there, the lowest factor.
		for (int i = 0; i < 25; i++) {
			tap(panel.ScaleMinusX, panel.ScaleMinusY);
		}
		assertEquals(0.05f, game.scaleFactor, 1e-6);
		assertEquals(game.scale * 0.05f, game.scl, 1e-6);
	}

	@Test
	public void glassButtonsToggleOneAtATime() {
		tap(panel.lGlassX, panel.lGlassY);
		assertTrue(game.lGlass && panel.lGlass);
		// Turning on one glass turns the other off, and tapping an active glass turns it off.
		tap(panel.rGlassX, panel.rGlassY);
		assertTrue(game.rGlass && panel.rGlass);
		assertFalse(game.lGlass || panel.lGlass);
		tap(panel.rGlassX, panel.rGlassY);
		assertFalse(game.rGlass || game.lGlass);
	}
}
