/*
 * Lays out and draws the on-screen controls over a Game view: two rotatable dials plus direction,
 * stop, mirror, help, restart, menu and zoom buttons in drive mode, and a zoom slider with load
 * and ok buttons in editor mode. The constructor reads screen size and scale from the Game,
 * resizes every icon and builds both Rotator dials. onHeight must then run before drawing, because
 * it computes the button centers. A dial is turned by calling Get once for the starting touch and
 * then Calc for each later touch point; Draw picks the screen from the Game's mode.
 */
package com.selvovan;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ManagePanel {
	/**
	 * onHeight sets this to 1.5 times the drawn button radius, so it reaches past the visible
	 * circle.
	 */
	float BtnHitRadius;
	/**
	 * Button centers in screen pixels; they stay 0 until onHeight lays them out from the frame
	 * size.
	 */
	float DirRadius, DirFX, DirFY, DirBX, DirBY, StopX, StopY, RestartX, RestartY, MenuX, MenuY, lGlassX, lGlassY, rGlassX, rGlassY, HelpX, HelpY, TutorialX, TutorialY, EditModeX, EditModeY, ScalePlusX, ScalePlusY, ScaleMinusX, ScaleMinusY;
	float edit_LoadPicX, edit_LoadPicY, edit_ScalerX, edit_ScalerY, edit_OkX, edit_OkY;
	float menu_LevelX, menu_LevelY, menu_LevelEditorX, menu_LevelEditorY, menu_NoAdsX, menu_NoAdsY, menu_OkX, menu_OkY;
    /**
     * When true, the matching small button below the left dial is drawn with the red selection
     * ring.
     */
    boolean rGlass, lGlass;
    String sel = "";
    
    Bitmap pic_menu;
    Bitmap pic_info;
    Bitmap pic_tutorial;
    Bitmap pic_restart;
    Bitmap pic_forward;
    Bitmap pic_back;
    Bitmap pic_stop;
    Bitmap pic_edit_loadmap;
    Bitmap pic_edit_zoom;
    Bitmap pic_edit_ok;
    Bitmap pic_edit;
    Bitmap pic_sclPlus;
    Bitmap pic_sclMinus;
    
	/**
	 * paint1 outlines buttons and draws the editor lines and text. paintFill gives every button
	 * its translucent gray fill, paintSelection gives it the red ring, and paintSlider draws the
	 * editor slider stroke.
	 */
	Paint paint1;
	Paint paintSlider;
	Paint paintSelection;
	Paint paintFill;
	
	/**
	 * A circular control that turns by following a dragged touch around its center, keeping its
	 * running Angle in degrees between Min and Max.
	 */
	public class Rotator {
		/**
		 * X0 and Y0 hold the unit direction from the center to the last touch; Angle starts at 0.
		 */
		float CenterX, CenterY, Radius, Coeff, X0, Y0, Min, Max, Angle;
		
		public Rotator(float sX, float sY, float sRadius, float sMin, float sMax, float sCoeff) {
			CenterX = sX;
			CenterY = sY;
			Radius = sRadius;
			Min = sMin;
			Max = sMax;
			Coeff = sCoeff;
		}
		
		public void resetParams (float sX, float sY, float sRadius, float sMin, float sMax, float sCoeff) {
			CenterX = sX;
			CenterY = sY;
			Radius = sRadius;
			Coeff = sCoeff;
		}
		/**
		 * Starts a drag by storing the unit vector from the center toward the touch, which the
		 * next Calc measures against.
		 */
		public void Get (float x, float y) {
			x -= CenterX;
			y -= CenterY;
			float d0 = (float)Math.sqrt(x * x + y * y);
			X0 = x / d0;
			Y0 = y / d0;
		}
		
		public void Release () {
			
		}
		
		// Turns by the angle between the previous and the current touch direction, clamped to [Min, Max]
		public void Calc (float x, float y) {
			x -= CenterX;
			y -= CenterY;
			
			float d1 = (float)Math.sqrt(x * x + y * y);
			x /= d1;
			y /= d1;
			float sinalfa = Y0;
			float cosalfa = X0;
			float dot = x * cosalfa + y * sinalfa;
			// For unit vectors the cross product is the sine of the angle between them, and
			// 57.2958 converts radians to degrees. For example, a previous direction (1, 0) and a
			// current one (0, 1) give asin(1) = 90, which is clockwise on screen because y grows
			// downward. asin limits each step to 90 degrees either way.
			float dAngle = (float) (57.29577951308232 * Math.asin(-x * sinalfa + y * cosalfa));

			float preAngle = Angle + dAngle;			
			// The reference direction moves to the current touch before the range check, so the
			// next step is measured from here even when the angle gets clamped.
			X0 = x; Y0 = y;
			
			if (preAngle >= Min && preAngle <= Max) {
				X0 = x; Y0 = y;
				Angle = preAngle;
			} else if (preAngle < Min) {
				Angle = Min;
				
			} else if (preAngle > Max) {
				Angle = Max;
			}
		}
	}
	
    Rotator Ruler, Mover;
	Game myview;
	float FrameX, FrameY;
	float menu_r;
	float scale;
	/**
	 * Decides which of forward (1), back (-1) or stop (0) is drawn highlighted; it starts at 1.
	 */
	int ActiveDir;
	
	/**
	 * Every position is a multiple of menu_r, one twenty-first of the frame height. For a height
	 * of 1050, menu_r is 50, the layout radius is 200 and the margin is 50, so the dial center
	 * line is at 800. The forward button then sits at x 400 + 50 + 75 = 525 and y 650, and the
	 * back button sits at y 950.
	 */
	public void onHeight (float pFrameX, float pFrameY) {
		FrameX = pFrameX;
		FrameY = pFrameY;
		menu_r = FrameY / 21.0f;
		DirRadius = menu_r;
		BtnHitRadius = 1.5f * menu_r;
		// This radius of 4 * menu_r differs from the constructor's 200 * scale. Only the dials'
		// vertical centers are moved to match below, so their horizontal centers and radii keep
		// the constructor's values.
		float Radius = 4 * menu_r;
		float shiftX = menu_r;
		float CenterY = FrameY - Radius - shiftX;
		float CenterX1 = Radius + shiftX;
		DirFX = 2.0f * Radius + shiftX + 1.5f * menu_r;
		DirFY = CenterY - 3 * menu_r;
		DirBX = 2.0f * Radius + shiftX + 1.5f * menu_r;
		DirBY = CenterY + 3 * menu_r;
		StopX = 2.0f * Radius + shiftX + 2.3f * menu_r;
		StopY = CenterY;
		lGlassX = CenterX1 - 3 * menu_r;
		lGlassY = FrameY - menu_r / 2;
		rGlassX = CenterX1 + 3 * menu_r;
		rGlassY = FrameY - menu_r / 2;
		HelpX = FrameX - 2 * menu_r;
		HelpY = 2 * menu_r;
		TutorialX = FrameX - 5 * menu_r;
		TutorialY = 2 * menu_r;
		// Restart mirrors Stop, and Menu mirrors Back, about the screen's vertical center line.
		RestartX = FrameX - shiftX - 2 * Radius - 2.3f * menu_r;
		RestartY = CenterY;
		MenuX = FrameX - shiftX - 2.0f * Radius - 1.5f * menu_r;
		MenuY = CenterY + 3 * menu_r;
		EditModeX = MenuX - 3 * menu_r;
		EditModeY = CenterY + 3 * menu_r;
		ScaleMinusX = FrameX - 2 * menu_r;
		ScaleMinusY = CenterY - 6 * menu_r;
		ScalePlusX = FrameX - 2 * menu_r;
		ScalePlusY = ScaleMinusY - 3 * menu_r;
		
		edit_LoadPicX = FrameX - 2 * DirRadius;
		edit_LoadPicY = 2 * DirRadius;
		edit_ScalerX = FrameX - 2 * DirRadius;
		// The slider knob starts at five eighths of the height, the same point as the tick mark
		// drawn in DrawEditor.
		edit_ScalerY = 5 * FrameY / 8;
		edit_OkX = FrameX - 2 * DirRadius;
		edit_OkY = FrameY - 2 * DirRadius;
		
		menu_LevelX = menu_r * 6;
		menu_LevelY = menu_r * 6;
		menu_LevelEditorX = menu_r * 10;
		menu_LevelEditorY = menu_r * 6;
		menu_NoAdsX = menu_r * 6;
		menu_NoAdsY = menu_r * 12;
		menu_OkX = FrameX - menu_r * 4;
		menu_OkY = FrameY - menu_r * 4;
		
		Ruler.CenterY = CenterY;
		Mover.CenterY = CenterY;
	}

	/**
	 * Sizes the dials in scale units, with a radius of 200 * scale and a margin of 30 * scale.
	 * Ruler is centered at the lower left and Mover at the lower right.
	 */
	public ManagePanel (Game gview) {
		myview = gview;
		FrameX = myview.ScrWidth;
		FrameY = myview.ScrHeight;
		menu_r = FrameY / 21.0f;
		scale = myview.scale;
		
		float Radius = 200 * scale;
		float shiftX = 30 * scale;
		float CenterY = FrameY - Radius - shiftX;
		float CenterX = Radius + shiftX;
		float CenterX1 = FrameX - Radius - shiftX;
		
        Resources resources = myview.getResources();
        
        // Each icon is scaled so its width is 2 * menu_r, the button diameter, keeping its aspect
        // ratio. For example, a 128 by 96 image with menu_r 50 gets k = 100 / 128 and becomes 100
        // by 75.
        pic_menu = BitmapFactory.decodeResource(resources, R.drawable.level);
        float k = menu_r * 2 / pic_menu.getWidth();
        pic_menu = Bitmap.createScaledBitmap(pic_menu, (int) (menu_r * 2),(int) (pic_menu.getHeight() * k), true);

        pic_info = BitmapFactory.decodeResource(resources, R.drawable.info);
        k = menu_r * 2 / pic_info.getWidth();
        pic_info = Bitmap.createScaledBitmap(pic_info, (int) (menu_r * 2), (int) (pic_info.getHeight() * k), true);
        
        pic_tutorial = BitmapFactory.decodeResource(resources, R.drawable.www);
        k = menu_r * 2 / pic_tutorial.getWidth();
        pic_tutorial = Bitmap.createScaledBitmap(pic_tutorial, (int) (menu_r * 2), (int) (pic_tutorial.getHeight() * k), true);
        
        pic_restart = BitmapFactory.decodeResource(resources, R.drawable.restart);
        k = menu_r * 2 / pic_restart.getWidth();
        pic_restart = Bitmap.createScaledBitmap(pic_restart, (int) (menu_r * 2), (int) (pic_restart.getHeight() * k), true);
        
        pic_forward = BitmapFactory.decodeResource(resources, R.drawable.forward);
        k = menu_r * 2 / pic_forward.getWidth();
        pic_forward = Bitmap.createScaledBitmap(pic_forward, (int) (menu_r * 2), (int) (pic_forward.getHeight() * k), true);
        
        pic_back = BitmapFactory.decodeResource(resources, R.drawable.back);
        k = menu_r * 2 / pic_back.getWidth();
        pic_back = Bitmap.createScaledBitmap(pic_back, (int) (menu_r * 2), (int) (pic_back.getHeight() * k), true);
        
        pic_stop = BitmapFactory.decodeResource(resources, R.drawable.stop);
        k = menu_r * 2 / pic_stop.getWidth();
        pic_stop = Bitmap.createScaledBitmap(pic_stop, (int) (menu_r * 2), (int) (pic_stop.getHeight() * k), true);
        
        pic_edit_loadmap = BitmapFactory.decodeResource(resources, R.drawable.loadmap);
        k = menu_r * 2 / pic_edit_loadmap.getWidth();
        pic_edit_loadmap = Bitmap.createScaledBitmap(pic_edit_loadmap, (int) (menu_r * 2), (int) (pic_edit_loadmap.getHeight() * k), true);
        
        pic_edit_zoom = BitmapFactory.decodeResource(resources, R.drawable.zoom);
        // The zoom icon is fitted by height instead, so its height becomes 2 * menu_r; the edit
        // and scale icons below are fitted the same way.
        k = menu_r * 2 / pic_edit_zoom.getHeight();
        pic_edit_zoom = Bitmap.createScaledBitmap(pic_edit_zoom, (int) (pic_edit_zoom.getWidth() * k), (int) (pic_edit_zoom.getHeight() * k), true);
        
        pic_edit_ok = BitmapFactory.decodeResource(resources, R.drawable.ok);
        k = menu_r * 2 / pic_edit_ok.getWidth();
        pic_edit_ok = Bitmap.createScaledBitmap(pic_edit_ok, (int) (menu_r * 2), (int) (pic_edit_ok.getHeight() * k), true);
        
        pic_edit = BitmapFactory.decodeResource(resources, R.drawable.edit);
        k = menu_r * 2 / pic_edit.getHeight();
        pic_edit = Bitmap.createScaledBitmap(pic_edit, (int) (pic_edit.getWidth() * k), (int) (pic_edit.getHeight() * k), true);
                
        pic_sclPlus = BitmapFactory.decodeResource(resources, R.drawable.sclplus);
        k = menu_r * 2 / pic_sclPlus.getHeight();
        pic_sclPlus = Bitmap.createScaledBitmap(pic_sclPlus, (int) (pic_sclPlus.getWidth() * k), (int) (pic_sclPlus.getHeight() * k), true);

        pic_sclMinus = BitmapFactory.decodeResource(resources, R.drawable.sclminus);
        k = menu_r * 2 / pic_sclMinus.getHeight();
        pic_sclMinus = Bitmap.createScaledBitmap(pic_sclMinus, (int) (pic_sclMinus.getWidth() * k), (int) (pic_sclMinus.getHeight() * k), true);

		
		// Ruler can turn two full turns either way from 0, while Mover is limited to 0 through 299
		// degrees.
		Ruler = new Rotator(CenterX, CenterY, Radius, -720, 720, 16);
		Mover = new Rotator(CenterX1, CenterY, Radius, 0, 299, 30);
		
		ActiveDir = 1;
        
        paint1 = new Paint();
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setAntiAlias(true);

		paintSelection = new Paint();
        paintSelection.setStyle(Paint.Style.STROKE);
        paintSelection.setAntiAlias(true);
        paintSelection.setStrokeWidth(3);
        paintSelection.setColor(Color.RED);
        
        paintSlider = new Paint();
        paintSlider.setStyle(Paint.Style.STROKE);
        paintSlider.setAntiAlias(true);
        paintSlider.setStrokeWidth(5);
        paintSlider.setColor(Color.rgb(66, 140, 172));

        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setAntiAlias(true);
        paintFill.setColor(Color.LTGRAY);
        paintFill.setAlpha(100);		
	}

	/**
	 * Draws the left dial around the origin, so the caller must first translate to its center and
	 * rotate by its Angle.
	 */
	public void DrawRuler (Canvas canvas) {
		Paint PainterA;
		PainterA = new Paint();
		PainterA.setAntiAlias(true);
        PainterA.setColor(Color.LTGRAY);
        PainterA.setStyle(Paint.Style.STROKE);
        // A stroke 32 * scale wide, centered 16 * scale inside the radius, fills the ring between
        // Radius - 32 * scale and Radius. The black circles below outline both edges.
        PainterA.setStrokeWidth(32 * scale);
        PainterA.setAlpha(100);
        canvas.drawCircle( 0, 0, Ruler.Radius - 16 * scale, PainterA);                                 

        PainterA.setStrokeWidth(0);
        PainterA.setColor(Color.BLACK);
        PainterA.setStyle(Paint.Style.STROKE);
        PainterA.setAlpha(255);
        canvas.drawCircle( 0, 0, Ruler.Radius, PainterA);
        canvas.drawCircle( 0, 0, Ruler.Radius - 32 * scale, PainterA);
        
        PainterA.setColor(Color.LTGRAY);
        PainterA.setStyle(Paint.Style.FILL);
        PainterA.setAlpha(100);
        canvas.drawCircle( 0, 0, 40 * scale, PainterA);
        PainterA.setStyle(Paint.Style.STROKE);
        PainterA.setColor(Color.BLACK);
        PainterA.setAlpha(255);
        canvas.drawCircle( 0, 0, 40 * scale, PainterA);
        
        // The rotations add up, so the spokes lie at -10, -170 and -270 degrees: slightly above
        // right, slightly above left and straight down at Angle 0. save and restore keep these
        // turns from reaching later drawing.
        canvas.save();
        canvas.rotate(-10);
        canvas.drawLine(40 * scale, 0, Ruler.Radius - 32 * scale, 0, PainterA);
        canvas.rotate(-160);
        canvas.drawLine(40 * scale, 0, Ruler.Radius - 32 * scale, 0, PainterA);
        canvas.rotate(-100);
        canvas.drawLine(40 * scale, 0, Ruler.Radius - 32 * scale, 0, PainterA);
        canvas.restore();
	}
	
	/**
	 * Draws a button in three layers: the translucent fill, the red ring when selection is true,
	 * and the paint1 outline on top.
	 */
	public void drawBtn (Canvas canvas, float x, float y, float Radius, boolean selection) {
        canvas.drawCircle(x, y, Radius, paintFill);
        if (selection) 
        	canvas.drawCircle(x, y, Radius, paintSelection);
        canvas.drawCircle(x, y, Radius, paint1);
	}
	
	/**
	 * Any mode other than the two checked here draws nothing.
	 */
	public void Draw (Canvas canvas) {
		if (myview.mode == "drive") DrawDrive (canvas);
		if (myview.mode == "editor") DrawEditor (canvas);
	}
	
	/**
	 * Draws a zoom track on the right edge from a quarter to three quarters of the height, a tick
	 * at five eighths, and a slider line from that tick to the knob at edit_ScalerY.
	 */
	void DrawEditor (Canvas canvas) {
        float shiftX = DirRadius * 2;
        
        canvas.drawLine(edit_ScalerX, FrameY / 4, edit_ScalerX, 3 * FrameY / 4, paint1);
        canvas.drawLine(edit_ScalerX - menu_r / 2, 5 * FrameY / 8, edit_ScalerX + menu_r / 2, 5 * FrameY / 8 , paint1);
        canvas.drawLine(edit_ScalerX, 5 * FrameY / 8, edit_ScalerX, edit_ScalerY, paintSlider);
        // Shows the map zoom as a rounded percentage beside the knob; for example, sclMap 1.25
        // gives 125%.
        canvas.drawText(Math.round(myview.sclMap * 100) + "%", edit_ScalerX - menu_r, (float) (edit_ScalerY - DirRadius * 1.5), paint1);

        drawBtn (canvas, edit_LoadPicX, edit_LoadPicY, DirRadius, false);
		canvas.drawBitmap (pic_edit_loadmap, edit_LoadPicX - pic_edit_loadmap.getWidth() / 2, edit_LoadPicY - pic_edit_loadmap.getHeight() / 2, null);

		drawBtn (canvas, edit_ScalerX, edit_ScalerY, DirRadius, false);
		// The zoom icon sits above the top of the track, while the knob is drawn as a plain
		// button.
		canvas.drawBitmap (pic_edit_zoom, edit_ScalerX - pic_edit_zoom.getWidth() / 2, FrameY / 4 - pic_edit_zoom.getHeight() / 2 - menu_r, null);

		drawBtn (canvas, edit_OkX, edit_OkY, DirRadius, false);
		canvas.drawBitmap (pic_edit_ok, edit_OkX - pic_edit_ok.getWidth() / 2, edit_OkY - pic_edit_ok.getHeight() / 2, null);
		
	}
	
	void DrawDrive (Canvas canvas) {
		Paint paint;
	
		paint = new Paint();
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(16);
		paint.setAntiAlias(true);

		int alfa = 100;
		canvas.save ();
        // Translating and then rotating turns the dial about its own center by Angle degrees,
        // clockwise on screen for positive values.
        canvas.translate (Ruler.CenterX, Ruler.CenterY);
        canvas.rotate(Ruler.Angle);
                        
        DrawRuler (canvas);
        canvas.restore();
        
        canvas.save ();
        canvas.translate (Mover.CenterX, Mover.CenterY);
        canvas.rotate(Mover.Angle);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setAlpha(alfa);
        canvas.drawCircle(0, 0, Mover.Radius, paint);        

        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alfa);
        // The dark knob sits 50 * scale in from the rim, so it travels around the disc as
        // Mover.Angle changes.
        canvas.drawCircle(Mover.Radius - 50 * scale, 0, 40 * scale, paint);
        
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(255);
        canvas.drawCircle(0, 0, Mover.Radius, paint);
        canvas.drawCircle(Mover.Radius - 50 * scale, 0, 40 * scale, paint);
        canvas.restore();

        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alfa);
        // Forward, back or stop gets the red ring when ActiveDir is 1, -1 or 0 respectively; any
        // other value leaves all three plain.
        if (ActiveDir == 1) drawBtn (canvas, DirFX, DirFY, DirRadius, true);
        else drawBtn (canvas, DirFX, DirFY, DirRadius, false);
		canvas.drawBitmap(pic_forward, DirFX - pic_forward.getWidth() / 2, DirFY - pic_forward.getHeight() / 2, null);		

        if (ActiveDir == -1) drawBtn (canvas, DirBX, DirBY, DirRadius, true);
        else drawBtn (canvas, DirBX, DirBY, DirRadius, false);
		canvas.drawBitmap(pic_back, DirBX - pic_back.getWidth() / 2, DirBY - pic_back.getHeight() / 2, null);		

        if (ActiveDir == 0) drawBtn (canvas, StopX, StopY, DirRadius, true);
        else drawBtn (canvas, StopX, StopY, DirRadius, false);
		canvas.drawBitmap(pic_stop, StopX - pic_stop.getWidth() / 2, StopY - pic_stop.getHeight() / 2, null);
		
		// These small buttons use a fixed 20 * scale radius rather than DirRadius.
		drawBtn (canvas, lGlassX, lGlassY, 20 * scale, lGlass);
		drawBtn (canvas, rGlassX, rGlassY, 20 * scale, rGlass);
		
		drawBtn (canvas, HelpX, HelpY, DirRadius, false);
		canvas.drawBitmap (pic_info, HelpX - pic_info.getWidth() / 2, HelpY - pic_info.getHeight() / 2, null);

		drawBtn (canvas, TutorialX, TutorialY, DirRadius, false);
		canvas.drawBitmap (pic_tutorial, TutorialX - pic_tutorial.getWidth() / 2, TutorialY - pic_tutorial.getHeight() / 2, null);
		
		drawBtn (canvas, RestartX, RestartY, DirRadius, false);
		canvas.drawBitmap (pic_restart, RestartX - pic_restart.getWidth() / 2, RestartY - pic_restart.getHeight() / 2, null);

		drawBtn (canvas, MenuX, MenuY, DirRadius, false);
		canvas.drawBitmap (pic_menu, MenuX - pic_menu.getWidth() / 2, MenuY - pic_menu.getHeight() / 2, null);

		// The edit-mode button appears only when the Game's MapID is 0.
		if (myview.MapID == 0) {
			drawBtn (canvas, EditModeX, EditModeY, DirRadius, false);
			canvas.drawBitmap (pic_edit, EditModeX - pic_edit.getWidth() / 2, EditModeY - pic_edit.getHeight() / 2, null);
		}
		
		drawBtn (canvas, ScalePlusX, ScalePlusY, DirRadius, false);
		canvas.drawBitmap (pic_sclPlus, ScalePlusX - pic_sclPlus.getWidth() / 2, ScalePlusY - pic_sclPlus.getHeight() / 2, null);
		drawBtn (canvas, ScaleMinusX, ScaleMinusY, DirRadius, false);
		canvas.drawBitmap (pic_sclMinus, ScaleMinusX - pic_sclMinus.getWidth() / 2, ScaleMinusY - pic_sclMinus.getHeight() / 2, null);

		paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
		paint.setColor(Color.BLACK);
        paint.setAlpha (255);
	}
	
	private class vPass {
		public float x;
		public float y;
		public int start;
	}
}
