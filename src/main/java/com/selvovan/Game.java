/*
 * Simulates a car driven along a planned path and draws it over an optional level picture, as an
 * Android view that handles its own touches. The plan lives in mpoints: each manage point says
 * from which trace step the car goes forward, backward or stops, and at what steering angle.
 * CalcTraceFrom turns the plan into tpoints, one pose per step with axle and wheel-track points,
 * and onDraw draws the tracks near ShowStep, the point markers, the car at ShowStep and then the
 * panel. Touches are routed by mode: "drive" edits the plan, scrubs, pans and zooms, while
 * "editor" pans, scales the picture and moves the start. Init must run before measuring, drawing
 * or touching, since it creates mpanel, both arrays and the first trace, and scl has to equal
 * scale times scaleFactor whenever the car shape or the trace is drawn.
 */
package com.selvovan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

//------------------------------------------------------------------------
public class Game extends View
{
  /**
   * Path of the picture last loaded by LoadBitmap; InitMap and a level-0 reset set it to an empty
   * string.
   */
  String mapFilepath;

  /**
   * When true, onDraw copies the direction and steering at ShowStep into the panel on every frame;
   * scrubbing and picking a marker set it.
   */
  public boolean mpUpdate;
  
  /**
   * Index in mpoints of the manage point being edited; Update_mPoints and marker taps set it.
   */
  public int edit_mPoint;

  /**
   * bmpMapSrc is the picture before zoom; bmpMap is the copy onDraw draws, rebuilt from bmpMapSrc
   * by scaleMapBitmap so that repeated zooming resamples only once from the source.
   */
  public Bitmap bmpMapSrc, bmpMap;
  
  
  private Paint paint = new Paint(); 
  private Paint paintC =new Paint(); // контур машины
    
  /**
   * Line paint for the rear wheel tracks; onDraw sets its grey shade for each chunk.
   */
  private Paint paintB = new Paint();
  /**
   * Line paint for the front wheel tracks, in the red shades onDraw picks.
   */
  private Paint paintF = new Paint();
  
  /**
   * Stroke paint for the wheels; DrawCar sets its width to the rear or front wheel width in pixels
   * before each pair.
   */
  private Paint paintW = new Paint();
  private Paint paintM = new Paint();
  /**
   * Paint for the glass stripes, recoloured for each stripe in DrawCar.
   */
  private Paint paintG = new Paint();
  private Paint paintV1 = new Paint();
  private Paint paintV2 = new Paint();

  private Paint paintField = new Paint();
  private Paint paintTest = new Paint();
  
  public String message = "";
  public String message2 = "";

  /**
   * onTouchEvent routes touches by this value, and onDraw draws tracks and markers only in
   * "drive".
   */
  public String mode = "drive"; // "drive" "editor"
  public String menuover = "";
  
  public MainActivity mActivity;

  /**
   * Screen size in pixels, set by Init and again on every onMeasure.
   */
  public int ScrWidth, ScrHeight;
  /**
   * True only while onDraw runs.
   */
  public boolean drawLocked;
  public int dir;
  
  public boolean running;

  public int Orientation;
  /**
   * Whether level 0 has a loaded picture; onDraw draws bmpMap for level 0 only when it is set.
   */
  boolean photoMap = false;
  /**
   * Extra picture scale from the editor slider. The slider range H/4..3H/4 maps to 1.75..0.75, and
   * the rest position 5H/8 maps to 1.
   */
  float   sclMap = 1;
  
  /**
   * Index into tpoints of the pose being shown; the car is drawn there and new manage points are
   * inserted there.
   */
  public int ShowStep;
  
  /**
   * Pixel offset added before drawing anything that lives in level space; panning changes it
   * directly.
   */
  public int ShiftX,ShiftY;
  public float scale; // численный масштаб экрана
  /**
   * Pixels per level unit, kept equal to scale * scaleFactor. The zoom buttons move scaleFactor in
   * steps of 0.05, and zooming out stops at 0.05.
   */
  public float scl;
  /**
   * Zoom multiplier, 1 after Init; the zoom buttons change it and then rebuild scl, the car shape
   * and bmpMap.
   */
  public float scaleFactor;
  /**
   * Glass stripe flags. The drive toggles clear one whenever they set the other, so at most one is
   * on, and ResetLevel clears both.
   */
  public boolean lGlass,rGlass;
  public String teststr;
  
  /**
   * 0 is the level with an optional loaded picture, and 1 to 4 are the built-in pictures.
   */
  public int MapID;
  public float x0, y0; // начальное положение машины
  public double angle0; // начальный угол машины
  public double angle2;
  /**
   * Car sizes in level units. baseLong is the distance from the rear axle point to the front axle
   * point, the two widths are the rear and front track widths, and the rest size the wheels.
   */
  public float baseLong, baseWidthF, baseWidthB, kolesoWidthF, kolesoRadiusF,kolesoWidthB,kolesoRadiusB;
  /**
   * carLong and carWidth are the standard size and bounds of the car shape; cntOnMeasure counts
   * onMeasure calls.
   */
  public int carLong, carWidth, cntOnMeasure;
  
  /**
   * Gesture chosen on ACTION_DOWN and acted on while moving: 2 steering, 19 marker picked, 20 pan,
   * 22 dragging the start, 100 scrubbing; 0 means none.
   */
  public int touchType;
  public ManagePanel mpanel;
  
  /**
   * Largest step any manage point may reach; tpoints has one extra slot so that index max_tPoints
   * is valid.
   */
  public int max_tPoints;
  public Trace[] tpoints; // trace point

  /**
   * Drawing window around ShowStep in steps, and also the length of a new forward or backward
   * segment.
   */
  public int visibleDist;
  /**
   * Track colour fade: shades reach their palest value gradientMax at gradientDist steps from
   * ShowStep.
   */
  public int gradientDist,gradientMax;
  
  private class Manage // manage point
  {
	  /**
	   * From this step up to the next point's step, the car moves with dir and angle. dir is 1
	   * forward, -1 back, 0 stopped, and -100 marks the end point at index num_mPoints, whose step
	   * is the trace length.
	   */
	  public int step;
	  public float x,y;
	  public float angle; // degrees
	  public int dir;
	  public String comment;
	  public boolean lGlass,rGlass;
  }
  
  /**
   * Count of active points; mpoints[num_mPoints] is the end marker, so at least two slots are
   * always filled.
   */
  public int num_mPoints; // points of management (0 - first, etc)
  public Manage[] mpoints;  //manage point
  
  /**
   * Equals the end marker's step after each CalcTraceFrom, so valid poses are 0 to
   * numTracePoints-1.
   */
  public int numTracePoints; // real trace points
  
  /**
   * The car outline shape, rebuilt by CalcCarDrawable whenever scl changes.
   */
  public ShapeDrawable drawableCar, drawableMap;  

  public boolean update;
  
  /**
   * Start position and pan saved for ResetLevel(true); the editor OK button, level-0 resets and
   * step-0 drags update them.
   */
  public int editLevel_ShiftX;
  public int editLevel_ShiftY;
  public float editLevel_x0;
  public float editLevel_y0;

  /**
   * Time of the last handled steering or scrub move; those moves are processed at most once per
   * 100 ms.
   */
  public long prevTime;
//------------------------------------------------------------------------    
  public Game(Context context)
  {
    // Fields keep their defaults here; Init sets scale, the panel, the arrays and the first trace.
    super(context);
  }
//------------------------------------------------------------------------    
  public void InitCar()
  {  
    // Sizes are in level units; the outline is rebuilt right away so the shape matches the current
    // scl.
    carLong = 458;
    carWidth = 218;
    baseLong = 266;    
    baseWidthF = 164;
    baseWidthB = 170;
    kolesoWidthF = 16;
    kolesoRadiusF = 22;
    kolesoWidthB = 22;
    kolesoRadiusB = 22;
    
    CalcCarDrawable();
  }
//------------------------------------------------------------------------ 
  private class vPass
  {
	  /**
	   * One outline vertex in level units; start 1 begins a new subpath with moveTo, and 0 draws a
	   * line from the previous vertex.
	   */
	  public float x,y;
	  public int   start;
  }
  
  /**
   * Vertex table for one half of the car, refilled on each CalcCarDrawable.
   */
  public vPass[] vCar;
//------------------------------------------------------------------------    
  public void CalcCarDrawable()
  {  
	  // The table holds the y<=0 half of the outline, with x from -91 to 367, a span of 458 that
	  // matches carLong. The origin is the rear axle point where DrawCar translates the canvas.
	  vCar = new vPass[255];
	    vCar[0]=new vPass(); vCar[0].start = 1; vCar[0].x = -91; vCar[0].y = 0; 
	    vCar[1]=new vPass(); vCar[1].start = 0; vCar[1].x = -87; vCar[1].y = -41; 
	    vCar[2]=new vPass(); vCar[2].start = 0; vCar[2].x = -75; vCar[2].y = -83; 
	    vCar[3]=new vPass(); vCar[3].start = 0; vCar[3].x = -47; vCar[3].y = -100; 
	    vCar[4]=new vPass(); vCar[4].start = 0; vCar[4].x = 49; vCar[4].y = -99; 
	    vCar[5]=new vPass(); vCar[5].start = 0; vCar[5].x = 69; vCar[5].y = -95; 
	    vCar[6]=new vPass(); vCar[6].start = 0; vCar[6].x = 202; vCar[6].y = -89; 
	    vCar[7]=new vPass(); vCar[7].start = 0; vCar[7].x = 245; vCar[7].y = -93; 
	    vCar[8]=new vPass(); vCar[8].start = 0; vCar[8].x = 299; vCar[8].y = -90; 
	    vCar[9]=new vPass(); vCar[9].start = 0; vCar[9].x = 352; vCar[9].y = -68; 
	    vCar[10]=new vPass(); vCar[10].start = 0; vCar[10].x = 361; vCar[10].y = -46; 
	    vCar[11]=new vPass(); vCar[11].start = 0; vCar[11].x = 365; vCar[11].y = -23; 
	    vCar[12]=new vPass(); vCar[12].start = 0; vCar[12].x = 367; vCar[12].y = 0; 
	    vCar[13]=new vPass(); vCar[13].start = 1; vCar[13].x = 353; vCar[13].y = 0; 
	    vCar[14]=new vPass(); vCar[14].start = 0; vCar[14].x = 351; vCar[14].y = -23; 
	    vCar[15]=new vPass(); vCar[15].start = 0; vCar[15].x = 345; vCar[15].y = -53; 
	    vCar[16]=new vPass(); vCar[16].start = 0; vCar[16].x = 339; vCar[16].y = -69; 
	    vCar[17]=new vPass(); vCar[17].start = 0; vCar[17].x = 297; vCar[17].y = -80; 
	    vCar[18]=new vPass(); vCar[18].start = 0; vCar[18].x = 248; vCar[18].y = -84; 
	    vCar[19]=new vPass(); vCar[19].start = 0; vCar[19].x = 106; vCar[19].y = -87; 
	    vCar[20]=new vPass(); vCar[20].start = 0; vCar[20].x = -14; vCar[20].y = -87; 
	    vCar[21]=new vPass(); vCar[21].start = 0; vCar[21].x = -59; vCar[21].y = -80; 
	    vCar[22]=new vPass(); vCar[22].start = 1; vCar[22].x = 356; vCar[22].y = -56; 
	    vCar[23]=new vPass(); vCar[23].start = 0; vCar[23].x = 277; vCar[23].y = -35; 
	    vCar[24]=new vPass(); vCar[24].start = 1; vCar[24].x = 279; vCar[24].y = 0; 
	    vCar[25]=new vPass(); vCar[25].start = 0; vCar[25].x = 277; vCar[25].y = -34; 
	    vCar[26]=new vPass(); vCar[26].start = 0; vCar[26].x = 258; vCar[26].y = -64; 
	    vCar[27]=new vPass(); vCar[27].start = 0; vCar[27].x = 246; vCar[27].y = -75; 
	    vCar[28]=new vPass(); vCar[28].start = 0; vCar[28].x = 240; vCar[28].y = -79; 
	    vCar[29]=new vPass(); vCar[29].start = 0; vCar[29].x = 39; vCar[29].y = -82; 
	    vCar[30]=new vPass(); vCar[30].start = 1; vCar[30].x = 246; vCar[30].y = -75; 
	    vCar[31]=new vPass(); vCar[31].start = 0; vCar[31].x = 175; vCar[31].y = -55; 
	    vCar[32]=new vPass(); vCar[32].start = 0; vCar[32].x = 156; vCar[32].y = -50; 
	    vCar[33]=new vPass(); vCar[33].start = 0; vCar[33].x = 135; vCar[33].y = -49; 
	    vCar[34]=new vPass(); vCar[34].start = 0; vCar[34].x = 66; vCar[34].y = -51; 
	    vCar[35]=new vPass(); vCar[35].start = 0; vCar[35].x = -21; vCar[35].y = -56; 
	    vCar[36]=new vPass(); vCar[36].start = 1; vCar[36].x = 175; vCar[36].y = -55; 
	    vCar[37]=new vPass(); vCar[37].start = 0; vCar[37].x = 179; vCar[37].y = -38; 
	    vCar[38]=new vPass(); vCar[38].start = 0; vCar[38].x = 181; vCar[38].y = 0; 
	    vCar[39]=new vPass(); vCar[39].start = 1; vCar[39].x = 74; vCar[39].y = 0; 
	    vCar[40]=new vPass(); vCar[40].start = 0; vCar[40].x = 75; vCar[40].y = -39; 
	    vCar[41]=new vPass(); vCar[41].start = 0; vCar[41].x = 35; vCar[41].y = -86; 
	    vCar[42]=new vPass(); vCar[42].start = 0; vCar[42].x = -12; vCar[42].y = -82; 
	    vCar[43]=new vPass(); vCar[43].start = 0; vCar[43].x = -17; vCar[43].y = -79; 
	    vCar[44]=new vPass(); vCar[44].start = 0; vCar[44].x = -22; vCar[44].y = -41; 
	    vCar[45]=new vPass(); vCar[45].start = 0; vCar[45].x = -23; vCar[45].y = 0; 
	    vCar[46]=new vPass(); vCar[46].start = 1; vCar[46].x = 227; vCar[46].y = -76; 
	    vCar[47]=new vPass(); vCar[47].start = 0; vCar[47].x = 219; vCar[47].y = -90; 
	    vCar[48]=new vPass(); vCar[48].start = 0; vCar[48].x = 203; vCar[48].y = -107; 
	    vCar[49]=new vPass(); vCar[49].start = 0; vCar[49].x = 196; vCar[49].y = -109; 
	    vCar[50]=new vPass(); vCar[50].start = 0; vCar[50].x = 203; vCar[50].y = -87; 
	    vCar[51]=new vPass(); vCar[51].start = 0; vCar[51].x = 213; vCar[51].y = -86; 
	    vCar[52]=new vPass(); vCar[52].start = 0; vCar[52].x = 219; vCar[52].y = -75; 
	    vCar[53]=new vPass(); vCar[53].start = 0; vCar[53].x = 227; vCar[53].y = -76; 
	    vCar[54]=new vPass(); vCar[54].start = 1; vCar[54].x = 211; vCar[54].y = -71; 
	    vCar[55]=new vPass(); vCar[55].start = 0; vCar[55].x = 211; vCar[55].y = -78; 
	    vCar[56]=new vPass(); vCar[56].start = 1; vCar[56].x = 316; vCar[56].y = -45; 
	    vCar[57]=new vPass(); vCar[57].start = 0; vCar[57].x = 298; vCar[57].y = -79; 
	    vCar[58]=new vPass(); vCar[58].start = 1; vCar[58].x = 349; vCar[58].y = -54; 
	    vCar[59]=new vPass(); vCar[59].start = 0; vCar[59].x = 341; vCar[59].y = -68; 
	    vCar[60]=new vPass(); vCar[60].start = 1; vCar[60].x = 135; vCar[60].y = -49; 
	    vCar[61]=new vPass(); vCar[61].start = 0; vCar[61].x = 135; vCar[61].y = -37; 
	    vCar[62]=new vPass(); vCar[62].start = 0; vCar[62].x = -22; vCar[62].y = -42; 
	    vCar[63]=new vPass(); vCar[63].start = 0; vCar[63].x = -71; vCar[63].y = -46; 
	    vCar[64]=new vPass(); vCar[64].start = 1; vCar[64].x = -83; vCar[64].y = 0; 
	    vCar[65]=new vPass(); vCar[65].start = 0; vCar[65].x = -81; vCar[65].y = -26; 
	    vCar[66]=new vPass(); vCar[66].start = 0; vCar[66].x = -79; vCar[66].y = -43; 
	    vCar[67]=new vPass(); vCar[67].start = 0; vCar[67].x = -67; vCar[67].y = -88; 
	    vCar[68]=new vPass(); vCar[68].start = 0; vCar[68].x = -59; vCar[68].y = -82; 
	    vCar[69]=new vPass(); vCar[69].start = 0; vCar[69].x = -65; vCar[69].y = -50; 
	    vCar[70]=new vPass(); vCar[70].start = 0; vCar[70].x = -83; vCar[70].y = -40; 
	    vCar[71]=new vPass(); vCar[71].start = 0; vCar[71].x = -87; vCar[71].y = -40; 
	    vCar[72]=new vPass(); vCar[72].start = 1; vCar[72].x = 99; vCar[72].y = -37; 
	    vCar[73]=new vPass(); vCar[73].start = 0; vCar[73].x = 99; vCar[73].y = 0; 
	    vCar[74]=new vPass(); vCar[74].start = 1; vCar[74].x = 75; vCar[74].y = -35; 
	    vCar[75]=new vPass(); vCar[75].start = 0; vCar[75].x = 57; vCar[75].y = -38; 
	    vCar[76]=new vPass(); vCar[76].start = 0; vCar[76].x = 56; vCar[76].y = 0; 
	    vCar[77]=new vPass(); vCar[77].start = 1; vCar[77].x = 56; vCar[77].y = -35; 
	    vCar[78]=new vPass(); vCar[78].start = 0; vCar[78].x = 31; vCar[78].y = -39; 
	    vCar[79]=new vPass(); vCar[79].start = 0; vCar[79].x = 30; vCar[79].y = 0; 
	    vCar[80]=new vPass(); vCar[80].start = 1; vCar[80].x = 31; vCar[80].y = -37; 
	    vCar[81]=new vPass(); vCar[81].start = 0; vCar[81].x = 5; vCar[81].y = -41; 
	    vCar[82]=new vPass(); vCar[82].start = 0; vCar[82].x = 3; vCar[82].y = 0; 
	    vCar[83]=new vPass(); vCar[83].start = 1; vCar[83].x = 4; vCar[83].y = -38; 
	    vCar[84]=new vPass(); vCar[84].start = 0; vCar[84].x = -69; vCar[84].y = -47; 
	    vCar[85]=new vPass(); vCar[85].start = 0; vCar[85].x = -71; vCar[85].y = -22; 
	    vCar[86]=new vPass(); vCar[86].start = 0; vCar[86].x = -72; vCar[86].y = 0; 
	    vCar[87]=new vPass(); vCar[87].start = 1; vCar[87].x = -59; vCar[87].y = -45; 
	    vCar[88]=new vPass(); vCar[88].start = 0; vCar[88].x = -59; vCar[88].y = 0; 
	    vCar[89]=new vPass(); vCar[89].start = 1; vCar[89].x = 111; vCar[89].y = -49; 
	    vCar[90]=new vPass(); vCar[90].start = 0; vCar[90].x = 109; vCar[90].y = -79; 
	    vCar[91]=new vPass(); vCar[91].start = 0; vCar[91].x = 105; vCar[91].y = -87; 
	    vCar[92]=new vPass(); vCar[92].start = 0; vCar[92].x = 105; vCar[92].y = -94; 
	    vCar[93]=new vPass(); vCar[93].start = 1; vCar[93].x = 239; vCar[93].y = -79; 
	    vCar[94]=new vPass(); vCar[94].start = 0; vCar[94].x = 172; vCar[94].y = -60; 
	    vCar[95]=new vPass(); vCar[95].start = 0; vCar[95].x = 150; vCar[95].y = -56; 
	    vCar[96]=new vPass(); vCar[96].start = 0; vCar[96].x = 61; vCar[96].y = -58; 
	    
	    
	    // Index of the last filled vertex; both loops include it, so 97 vertices are used per
	    // half.
	    int dimCar = 96;
	    
	    
	  Path p = new Path();
	    int i;
	    for(i=0;i<=dimCar;i++)
	    {
	    	if (vCar[i].start == 1)
	    	{
	    		// Vertices are multiplied by scl, so the path is in screen pixels and has to be
	    		// rebuilt whenever the zoom changes.
	    		p.moveTo(vCar[i].x*scl,vCar[i].y*scl);
	    	} else
	    	{
	    		p.lineTo(vCar[i].x*scl,vCar[i].y*scl);
	    	}
	    }
	    // mirrored half of the car
	    for(i=0;i<=dimCar;i++)
	    {
	    	if (vCar[i].start == 1)
	    	{
	    		p.moveTo(vCar[i].x*scl,-vCar[i].y*scl);
	    	} else
	    	{
	    		p.lineTo(vCar[i].x*scl,-vCar[i].y*scl);
	    	}
	    }
	    // Black antialiased outline, copied into the shape's own paint below.
	    paintC.setStyle(Paint.Style.STROKE);
	    paintC.setAntiAlias(true);
	    paintC.setColor( Color.rgb( 0, 0, 0));
	    // Bounds equal the standard size, so PathShape scales by 1 and the pixel path keeps its
	    // coordinates, including the negative ones around the canvas origin.
	    drawableCar = new ShapeDrawable(new PathShape(p, carLong,carWidth));
	    drawableCar.getPaint().set(paintC);
	    drawableCar.setBounds(0, 0, carLong,carWidth);
  }

//------------------------------------------------------------------------  
  public void DrawCar(Canvas canvas, int estep)
  { 
	    // Draws the car at pose estep, which must be a computed index. The outline is drawn in a
	    // frame translated to the rear axle point and rotated to the heading in degrees. The
	    // stripes and wheels are drawn in a frame rotated about that point's pixel position but
	    // not translated, so they use scl times level coordinates.
	    canvas.save();
      
      // Moves the origin to the rear axle point in pixels so the outline path, built around its
      // own origin, lands there.
      canvas.translate( scl*tpoints[estep].x, scl*tpoints[estep].y);
      canvas.rotate(tpoints[estep].angle);
      
      drawableCar.setBounds(0, 0, carLong,carWidth);
      drawableCar.draw(canvas);
    
    
      canvas.restore();    
      // This save pairs with the final restore at the end of the method.
      canvas.save();    
      canvas.rotate(tpoints[estep].angle,scl*tpoints[estep].x,scl*tpoints[estep].y);
      
      if (lGlass || rGlass)
      {
    	// Stripe lines lie 24 units outside each half rear track; with baseWidthB 170 that is 109
    	// units from the car's centre line.
    	int ll = (int) (tpoints[estep].y-baseWidthB/2-24);
    	int rr = (int) (tpoints[estep].y+baseWidthB/2+24);
    	
    	// 26 stripes of 45 units, the first starting 197 units ahead of the rear axle point, so
    	// the band ends 973 units behind it. The colour fades from rgb(100,100,200) at i 0 to
    	// rgb(250,250,250) at i 25.
    	for(int i=0;i<=25;i++)
    	{    		
    		paintG.setColor(Color.rgb(i*6+100,i*6+100,i*2+200));
    		int X = (int)tpoints[estep].x+197-i*45;
    		if (lGlass)
    		{
    			canvas.drawLine(X*scl, ll*scl, (X-45)*scl, ll*scl, paintG);
    		}
    		if (rGlass)
    		{
    			canvas.drawLine(X*scl, rr*scl, (X-45)*scl, rr*scl, paintG);
    		}
    	}
      }
      // Half track widths converted to pixels.
      float bwhB = scl*baseWidthB/2; float bwhF = scl*baseWidthF/2;
            
      paintW.setStrokeWidth(scl*kolesoWidthB);
      // Each rear wheel is a thick line two radii long along the car's axis, centred at the rear
      // axle point plus or minus half the rear track.
      canvas.drawLine(scl*tpoints[estep].x - scl*kolesoRadiusB,scl*tpoints[estep].y + bwhB, scl*tpoints[estep].x + scl*kolesoRadiusB,scl*tpoints[estep].y + bwhB, paintW);
      canvas.drawLine(scl*tpoints[estep].x - scl*kolesoRadiusB,scl*tpoints[estep].y - bwhB, scl*tpoints[estep].x + scl*kolesoRadiusB,scl*tpoints[estep].y - bwhB, paintW);
                  
      paintW.setStrokeWidth(scl*kolesoWidthF);
      Manage mp;
      
      // The manage point that rules this pose; its angle, the steering in degrees, turns the front
      // wheels.
      mp = mpoints[tpoints[estep].manageid];
      canvas.save();
      float lx,ly;
      // Front wheels sit baseLong ahead of the rear axle point. Each is rotated about its own
      // centre inside its own save and restore, so the two steering rotations don't add up.
      lx = scl*tpoints[estep].x + scl*baseLong;
      ly = scl*tpoints[estep].y - bwhF;
      canvas.rotate(mp.angle, lx, ly);      
      canvas.drawLine(lx-scl*kolesoRadiusF,ly, lx+scl*kolesoRadiusF,ly, paintW);
      canvas.restore();

      canvas.save();
      lx = scl*tpoints[estep].x + scl*baseLong;
      ly = scl*tpoints[estep].y + bwhF;
      canvas.rotate(mp.angle, lx, ly);      
      canvas.drawLine(lx-scl*kolesoRadiusF,ly, lx+scl*kolesoRadiusF,ly, paintW);
      canvas.restore();

      
      
      
      canvas.restore(); 

  }
  //------------------------------------------------------------------------
  
  public void OpenGooglePlay()
  {
	  // Opens an app store listing through a VIEW intent with a market: URI, and shows a short
	  // toast instead when no app can handle the intent.
	  try {
		  Intent browserIntent = new Intent("android.intent.action.VIEW", 
	                Uri.parse("market://details?id=com.spirograph"));
		  getContext().startActivity(browserIntent);
	  } catch (ActivityNotFoundException anfe) {
		  Toast.makeText(getContext(), "market not found", Toast.LENGTH_SHORT).show();
	  }
  }
  
//------------------------------------------------------------------------
  public void InitMap(int id)
  {
	// For ids 1 to 4 this loads that level's picture from class resources. Ids below 1 only record
	// MapID, and ResetLevel then sets up level 0.
	MapID = id;  
    if (MapID >=1 )
    {
      java.io.InputStream in = null;
      if (MapID == 1)
      {
    	in = getClass().getResourceAsStream("/res/drawable/level1.png");
      }
      if (MapID == 2)
      {
    	in = getClass().getResourceAsStream("/res/drawable/level2.png");
      }
      if (MapID == 3)
      {
    	in = getClass().getResourceAsStream("/res/drawable/level3.png");
      }
      if (MapID == 4)
      {
    	in = getClass().getResourceAsStream("/res/drawable/level4.png");
      }
      // Decode the chosen level picture and close its stream.
      if (in != null)
      {
    	// Decoding happens only when a resource stream was found.
    	this.bmpMapSrc = BitmapFactory.decodeStream(in);
    	// A failure while closing the stream is ignored; the decoded bitmap is already held.
    	try { in.close(); } catch (java.io.IOException e) { }
      }

      // scale the level picture by twice the screen scale
      bmpMapSrc = Bitmap.createScaledBitmap(bmpMapSrc, (int)(scale*2*bmpMapSrc.getWidth()), (int)(scale*2*bmpMapSrc.getHeight()), true);

      // A built-in picture counts as loaded; the path is cleared so it is not taken for a file
      // picture, and the slider scale returns to 1 before bmpMap is built.
      photoMap = true;
      mapFilepath = "";
      reset_sclMap();
      scaleMapBitmap();      
    }
  }

  
    //------------------------------------------------------------------------
    Bitmap pic_move;
    float menu_r;
    /**
     * Sets the screen size and base scale, builds the panel and icon, the car shape and the
     * arrays, then resets the level. mpanel must exist before ResetLevel, which writes its fields,
     * and scl must be set before InitCar, since the outline is multiplied by it.
     */
    public void Init(int width,int height)
    {    
        teststr = "test";
     
        MapID = 0;
        
        this.ScrWidth = width;
        this.ScrHeight = height;
        // Integer division before widening: a screen height of 1000 gives 47.
        menu_r = ScrHeight/21;
        // Base pixels per level unit; a height of 1000 gives 1000/2.5/400 = 1.0, and 800 gives
        // 0.8.
        scale = (float)(ScrHeight /2.5/ 400.0);
        scaleFactor =1;
        scl = scale*scaleFactor;
        
        mpanel = new ManagePanel(this);      
        pic_move = BitmapFactory.decodeResource(this.getResources(), R.drawable.mover);
        
        // Scales the mover icon to 3*menu_r pixels wide and keeps its aspect ratio; with menu_r 47
        // that is 141 px.
        float k = (3*menu_r)/pic_move.getWidth();          
        pic_move = Bitmap.createScaledBitmap(pic_move,(int) (3*menu_r),(int)( k*pic_move.getHeight()), true);
        
        
        
        this.InitCar();
        
        // Tracks are drawn up to 900 steps either side of ShowStep, and fade over 500 steps to
        // shade 200.
        visibleDist = 900;
        gradientDist = 500;
        gradientMax = 200;
        
        
        // Room for 300 manage points, end marker included.
        mpoints = new Manage[300];  
        
        max_tPoints = 12000;
        tpoints = new Trace[max_tPoints+1];
        
        this.ResetLevel(false);
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        
        paintB.setStyle(Paint.Style.STROKE);
        paintB.setAntiAlias(true);
        
        paintF.setStyle(Paint.Style.STROKE);
        paintF.setAntiAlias(true);
        
        paintW.setColor(Color.BLACK);
        paintW.setStyle(Paint.Style.STROKE);
        paintW.setAntiAlias(true);
        
        paintM.setAntiAlias(true);
        
        paintG.setColor(Color.BLUE);
        paintG.setStyle(Paint.Style.STROKE);
        paintG.setAntiAlias(true);
        
        paintTest.setStyle(Paint.Style.STROKE);
        paintTest.setAntiAlias(true);

        paintV1.setColor( Color.rgb( 255, 150, 0));
        paintV1.setStyle(Paint.Style.FILL);
        paintV1.setAntiAlias(true);        

        paintV2.setColor( Color.rgb( 255, 255, 255));
        paintV2.setStyle(Paint.Style.FILL);
        paintV2.setAntiAlias(true);
        
        paintField.setColor( Color.rgb( 255, 255, 255));
        paintField.setStyle(Paint.Style.FILL);
        paintField.setAntiAlias(true);        

      
        this.CalcTraceFrom(0);
    }
    //------------------------------------------------------------------------
    public float vinitx1,vinity1;
    /**
     * Clears the glass flags and sets the start and pan: from the saved editLevel values when
     * restartMode is true, or from level defaults that are then saved. Then it replaces the plan
     * with one forward point with no steering and an end marker visibleDist steps later, and
     * rebuilds the trace. With visibleDist 900 the trace has 900 poses and Mover.Max is 899.
     */
    public void ResetLevel(boolean restartMode)
    {
    	lGlass = false;
    	rGlass = false;
    	
    	mpanel.lGlass = false;
    	mpanel.rGlass = false;
    	
    	if (restartMode)
    	{
    		this.x0 = editLevel_x0;
    		this.y0 = editLevel_y0;
    		
    		ShiftX = editLevel_ShiftX;
    		ShiftY = editLevel_ShiftY;
    		
    		
    	} else
    	{
	    	x0 = 140; y0 = 250; // начальное положение машины
	        if (MapID == 0)
	        {
	        	// The level-0 start is a third of the screen height, in level units: height 1000
	        	// at scl 1 gives y0 333.3.
	        	x0 = 100;y0 = this.ScrHeight/3/scl;
	        }
	    	if (MapID == 1) { x0 = -400; y0 = 230; }
	    	if (MapID == 2) { x0 = -400; y0 = 690; }
	    	if (MapID == 3) { x0 = -400; y0 = 690; }
	    	if (MapID == 4) { x0 = -400; y0 = 675; }
	    	
	    	if (MapID == 0)
	        {
	        	ShiftY = 0;
	      	    ShiftX = 0;
	      	    photoMap = false;
	      	    mapFilepath = "";
	      	    reset_sclMap();
	        } else
	        {
	      	    // Pan for a built-in level: at scl 1 and height 1000 with MapID 1, ShiftX 500 puts
	      	    // x0 -400 at screen x 100, and ShiftY 500-330 = 170.
	      	    ShiftX = (int)(500*scl);
	      	    ShiftY = (int)(this.ScrHeight/2-scl*(y0+100));
	        }
	    	
	    	editLevel_x0 = x0;
	    	editLevel_y0 = y0;
	    	editLevel_ShiftX = ShiftX;
	    	editLevel_ShiftY = ShiftY;
    	}

    	// The start heading is 0 degrees, pointing along +x.
    	angle0 = 0;
    	edit_mPoint = 0;

    	// The first manage point sits at step 0 at the start position and goes forward.
    	mpoints[0] = new Manage();
    	mpoints[0].step = 0;
    	mpoints[0].x = x0;
    	mpoints[0].y = y0;
    	mpoints[0].angle = 0;
    	mpoints[0].dir = 1;

    	// The end marker: its step, 900 by default, sets the trace length, and dir -100 marks it
    	// as the end.
    	mpoints[1] = new Manage();
    	mpoints[1].step = visibleDist;
    	mpoints[1].angle = 0;
    	mpoints[1].dir = -100;

    	num_mPoints = 1;
    	// With edit_mPoint 0 this shows step 0.
    	ShowStep = mpoints[edit_mPoint].step;

    	mpanel.Mover.Angle = 0;
    	mpanel.Mover.Max = mpoints[1].step-1;
    	mpanel.Ruler.Angle = 0;

    	CalcTraceFrom(0);
    }
    void reset_sclMap()
    {
    	// Puts the slider knob at 5H/8, the position that the editor formula maps to sclMap 1.
    	sclMap = 1;
    	this.mpanel.edit_ScalerY = 5*ScrHeight/8;
    }
    //------------------------------------------------------------------------
    public void SetUpManager()
    {
    	// Replaces the panel with a fresh one bound to this view.
    	mpanel = new ManagePanel(this);
    }
    //------------------------------------------------------------------------
    public void Update_mPoints(int dir)
    {
    	// Changes the direction at ShowStep and drops every manage point after it. A stop gets a
    	// 1-step segment so the car stays put; a move gets visibleDist steps. If ShowStep equals
    	// point i's step, that point is reused. If it falls inside segment i, a new point i+1 is
    	// made there with i's steering. For example, with points at 0 and end 900, ShowStep 300
    	// and dir -1, point 1 becomes step 300 going back and the end moves to 1200.
    	int extadd;
    	if (dir == 0)
    	{
    	  extadd = 1;
    	}else
    	{
    	  extadd = visibleDist;
    	}
    	  
      // The loop reads mpoints[i+1], which is at most the end marker, so it stays within the
      // filled slots.
      for (int i=0;i<num_mPoints;i++)
      {
    	  if (this.mpoints[i].step == ShowStep)
    	  {
    		this.edit_mPoint = i;
    		this.mpoints[edit_mPoint].dir = dir;
    		this.num_mPoints = edit_mPoint+1;
    		// Keeps the new end within max_tPoints: from step 11500 a 900-step segment is cut to
    		// 500, ending at 12000.
    		if (mpoints[edit_mPoint].step+extadd > max_tPoints)
    		{
    			extadd = max_tPoints-mpoints[edit_mPoint].step;
    		}
    		if (extadd>0)
    		{
    		  this.mpoints[edit_mPoint+1] = new Manage();
    		  this.mpoints[edit_mPoint+1].step = mpoints[edit_mPoint].step + extadd;
    		  this.mpoints[edit_mPoint+1].angle = 0;
    		  this.mpoints[edit_mPoint+1].dir = -100;
     		  
            // Rebuilding from ShowStep is valid because tpoints[ShowStep] already holds the pose
            // there, and CalcTraceFrom starts from it.
            this.CalcTraceFrom(ShowStep);
	       	mpanel.Mover.Max = mpoints[edit_mPoint+1].step-1;
    		}
    		break;
    	  } else
    	  if  ((ShowStep > this.mpoints[i].step) && (ShowStep < this.mpoints[i+1].step))
    	  {
    		  edit_mPoint = i+1;
    	      this.num_mPoints = edit_mPoint+1;
    		  
    		  if (ShowStep+extadd > max_tPoints)
        	  {
        			extadd = max_tPoints-ShowStep;
        	  }
    		  
    		  if (extadd>0)
    		  {
    		    this.mpoints[edit_mPoint] = new Manage();
    		    this.mpoints[edit_mPoint].step = ShowStep;
    		    this.mpoints[edit_mPoint].dir = dir;
        		// The new point keeps the steering of the segment it splits, so only the direction
        		// changes from here.
        		this.mpoints[edit_mPoint].angle = this.mpoints[i].angle;
    		  
    		    this.mpoints[edit_mPoint+1] = new Manage();
    		    this.mpoints[edit_mPoint+1].step = ShowStep+extadd;
    		    this.mpoints[edit_mPoint+1].angle = 0;
    		    this.mpoints[edit_mPoint+1].dir = -100;
        		    	
              this.CalcTraceFrom(ShowStep);
       		  mpanel.Mover.Max = mpoints[edit_mPoint+1].step-1;
    		  }
    		  break;
    	  }
      }
    }
    //------------------------------------------------------------------------
    // учитывает направление движения (назад или вперёд)
    public void CalcTraceFrom(int cStep)
    {
    	// Integrates the plan one step at a time from cStep to the end marker. Each pose is stored
    	// before the move, so tpoints[cStep] holds the start state. The car then moves |dir| units
    	// along its heading and turns by dangle. A nonzero cStep starts from tpoints[ShowStep], so
    	// callers pass ShowStep or a step equal to it, and poses before cStep are kept.
    	float x,y; 
    	double rangle; 
    	  // Half track widths in level units, used to offset the wheel tracks on either side of
    	  // each axle point.
    	  float bwhB = baseWidthB/2; float bwhF = baseWidthF/2;
    	
    	
    	  // Step 0 starts from the start pose, with angle0 in degrees converted to radians.
    	  if (cStep == 0)
    	  {
    		x = x0; y = y0; rangle = angle0*Math.PI/180;
    	  } else
    	  {    		
    		x = tpoints[ShowStep].x; y = tpoints[ShowStep].y; rangle = tpoints[ShowStep].angle*Math.PI/180;
    	  }
    	  
      	  // The end marker's step is the trace length; a 900-step plan fills indices 0 to 899.
      	  numTracePoints = this.mpoints[num_mPoints].step;
    	  
    	  // Every point from cStep to the end takes the dir and steering of the manage point m
    	  // whose segment holds it, so a rebuild from any step follows the whole plan.
    	  int m = 0;
    	  while (m+1 < num_mPoints && mpoints[m+1].step <= cStep) m++;
    	  for(int j=cStep;j<numTracePoints;j++)
    	  {
    		if (m+1 < num_mPoints && mpoints[m+1].step == j) m++;
    		double rangle1 = mpoints[m].angle*Math.PI/180;
    		// Heading change per trace step: dir times the sine of the steering angle, divided by
    		// baseLong. With dir 1, steering 30 degrees and baseLong 266 this is 0.5/266 ≈ 0.00188
    		// rad, about 0.108 degrees per step, so 900 steps turn the car by roughly 97 degrees. A
    		// negative dir flips the sign of the turn, and dir 0 gives neither turn nor movement.
    		double dangle = mpoints[m].dir * Math.sin(rangle1) / baseLong;
    		tpoints[j] = new Trace();
    		
    		tpoints[j].x = x; 
      		tpoints[j].y = y;
      		tpoints[j].dir = mpoints[m].dir;
      		// Headings are stored in degrees, as canvas.rotate expects.
      		tpoints[j].angle = (float) (180 * rangle / Math.PI);
      				
      		tpoints[j].manageid = m;
      		
      		// The front axle point lies baseLong ahead along the heading; onDraw circles the
      		// manage points there, and drive touches are hit-tested there.
      		tpoints[j].x1 = tpoints[j].x + baseLong*(float)Math.cos(rangle);
      		tpoints[j].y1 = tpoints[j].y + baseLong*(float)Math.sin(rangle);
            
      		// Wheel tracks are offset perpendicular to the heading: at heading 0 with baseWidthB
      		// 170, bl is (x, y+85) and br is (x, y-85).
      		tpoints[j].blx = tpoints[j].x + (float)-Math.sin(rangle)*bwhB; 
      		tpoints[j].bly = tpoints[j].y + (float)Math.cos(rangle)*bwhB;
      		tpoints[j].brx = tpoints[j].x + (float)Math.sin(rangle)*bwhB;
      		tpoints[j].bry = tpoints[j].y + (float)-Math.cos(rangle)*bwhB;

            
      		tpoints[j].flx = tpoints[j].x1 + (float)-Math.sin(rangle)*bwhF;
      		tpoints[j].fly = tpoints[j].y1 + (float)Math.cos(rangle)*bwhF;
      		tpoints[j].frx = tpoints[j].x1 + (float)Math.sin(rangle)*bwhF;
      		tpoints[j].fry = tpoints[j].y1 + (float)-Math.cos(rangle)*bwhF;

      		// One unit of travel per step scaled by dir: -1 moves backward, 0 leaves the car in
      		// place.
      		float dx = mpoints[m].dir * (float)Math.cos(rangle);
      		float dy = mpoints[m].dir * (float)Math.sin(rangle);

    		x = x + dx;
    		y = y + dy;    		
    		rangle = rangle+dangle;
    		
    	  }    	  
    }
        
    
    //------------------------------------------------------------------------  
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	// Accepts the given sizes as they are, stores them as the screen size and lets the panel
    	// reposition. scale and scl are not changed here.
    	int w = MeasureSpec.getSize(widthMeasureSpec);
    	int h = MeasureSpec.getSize(heightMeasureSpec);
    	setMeasuredDimension(w, h);
    
    	ScrWidth  = w;
    	ScrHeight = h;
    	
    	this.mpanel.onHeight(w, h);
    	cntOnMeasure++;
    }
    //------------------------------------------------------------------------    
   public class Trace 
    {
       /**
        * Rear axle point in level units; the car is drawn from here.
        */
       public float x,y;
       /**
        * Front axle point, baseLong ahead along the heading.
        */
       public float x1,y1;
       /**
        * Heading in degrees.
        */
       public float angle, angle2;
       /**
        * Index of the manage point that rules this pose.
        */
       public int manageid;
       public int dir;
       
       /**
        * Track points of the rear-left, rear-right, front-left and front-right wheels in level
        * units.
        */
       public float blx,bly;
       public float brx,bry;
       public float flx,fly;
       public float frx,fry;
    }  
    
    /**
     * Clears to light grey, then draws everything in level space, offset by ShiftX/ShiftY with
     * each coordinate multiplied by scl. It restores the canvas before drawing the panel so the
     * panel stays in screen coordinates.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
      // A local Paint made each frame hides the field of the same name inside this method.
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.rgb(230, 230, 230));
      canvas.drawPaint(paint);
      
      drawLocked = true;
      
      canvas.save();
      canvas.translate(ShiftX, ShiftY);
      
      // Level 0 draws a picture only once one is loaded; built-in levels always have bmpMap from
      // InitMap.
      if (MapID == 0)
      {
        if (this.photoMap)
        {
          canvas.drawBitmap(this.bmpMap, 0, 0, null);
        }
      }else
      {    
        if (MapID >=1 )
        {
          canvas.drawBitmap(this.bmpMap, 0, 0, null);          
        }
      }

                           
      int start_tPoint,end_tPoint;
      // Draws only within visibleDist of ShowStep, clamped to the trace: ShowStep 300 with 1200
      // poses gives 0 to 1200.
      start_tPoint = (ShowStep - this.visibleDist); if (start_tPoint <0) start_tPoint = 0;
      end_tPoint = (ShowStep + this.visibleDist); if (end_tPoint > numTracePoints) end_tPoint = numTracePoints;
       
      
      int i=start_tPoint;
      Trace cPoint = tpoints[start_tPoint];
      // First manage point after the window start, so chunks can be cut at segment boundaries.
      int mp = cPoint.manageid+1; // next manage point
      
      int ste,ii;
      
      if (mode == "drive")
      {      
        int inext;
        int diff;
        
        while (i<end_tPoint-1)
        {
          // Tracks are drawn as chunks of up to 10 steps. A chunk ends early at the next manage
          // point's step so each direction change starts a new line, and never goes past the last
          // drawn index.
          inext = i+10;
          
          if (inext >= this.mpoints[mp].step) {inext = this.mpoints[mp].step;mp++;}
          if (inext >= end_tPoint-1) inext = end_tPoint -1;
          
          // Shade by distance from ShowStep: at ShowStep the rear track is black and the front
          // track pure red; 250 steps away both use shade 100; from 500 steps on, the shade is
          // 200.
          diff = Math.abs(i-ShowStep)*gradientMax/gradientDist;
          
          if (diff < gradientMax)
          {
        	diff = gradientMax-diff;
            paintB.setColor( Color.rgb( gradientMax-diff, gradientMax-diff, gradientMax-diff));
            paintF.setColor( Color.rgb( 255, gradientMax-diff, gradientMax-diff));
          } else
          {
            paintB.setColor( Color.rgb( gradientMax,gradientMax,gradientMax));
            paintF.setColor( Color.rgb( 255, gradientMax, gradientMax));
          }
          
          canvas.drawLine(scl*tpoints[i].blx, scl*tpoints[i].bly, scl*tpoints[inext].blx, scl*tpoints[inext].bly, paintB); 
          canvas.drawLine(scl*tpoints[i].brx, scl*tpoints[i].bry, scl*tpoints[inext].brx, scl*tpoints[inext].bry, paintB);
          
          canvas.drawLine(scl*tpoints[i].flx, scl*tpoints[i].fly, scl*tpoints[inext].flx, scl*tpoints[inext].fly, paintF);
          canvas.drawLine(scl*tpoints[i].frx, scl*tpoints[i].fry, scl*tpoints[inext].frx, scl*tpoints[inext].fry, paintF);
          
          i = inext;
        }
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        float r;
        
        // Circles every active manage point at its front axle point, in red for the one at
        // ShowStep.
        for(ii=0;ii<this.num_mPoints;ii++)
        {
           if (this.mpoints[ii].step ==ShowStep) 
           {
   	    		paint.setColor( Color.rgb( 200, 0, 0));
   	    		r = 10*scl;
           } else
           {
    	   		paint.setColor( Color.BLACK);
          		r = 10*scl;
           }
          
           ste = this.mpoints[ii].step;
           canvas.drawCircle(scl*tpoints[ste].x1, scl*tpoints[ste].y1, r, paint);
        }
      }
        
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);

      this.DrawCar(canvas, this.ShowStep);        
                
      // At step 0 a round handle with the mover icon marks the start; dragging it moves the start
      // position.
      if (ShowStep == 0)
      {
        paint.setColor( Color.rgb( 200, 0, 0));
        mpanel.drawBtn(canvas,scl*tpoints[0].x,scl*tpoints[0].y,(float)(1.5*this.menu_r),true);
        canvas.drawBitmap(pic_move,scl*tpoints[0].x-pic_move.getWidth()/2,scl*tpoints[0].y-pic_move.getHeight()/2, null);
      }
      
      if (this.mpUpdate)
      {
        mpanel.ActiveDir = tpoints[ShowStep].dir;
        // The panel keeps steering times 16; drive steering divides by 16 again, so 30 degrees
        // shows as 480.
        mpanel.Ruler.Angle = (mpoints[tpoints[ShowStep].manageid].angle)*16;
      }
      canvas.restore();
      
      // The panel is drawn after restore, so panning and zoom do not move it.
      mpanel.Draw(canvas);        

      drawLocked = false;

    }
    //------------------------------------------------------------------------
    
    
    public void LoadBitmap(String filePath)
    {
    	// Decodes the file and scales it to the screen width: a 2160x1440 picture on a 1080-px
    	// screen has k 0.5 and becomes 1080x720. If decoding yields null, getWidth throws and the
    	// catch shows the message as a toast.
    	try
    	{
	    	bmpMapSrc = BitmapFactory.decodeFile(filePath);
	        float k = (float)this.ScrWidth/bmpMapSrc.getWidth();        
	        bmpMapSrc = Bitmap.createScaledBitmap(bmpMapSrc,(int) (k*bmpMapSrc.getWidth()),(int)(k*bmpMapSrc.getHeight()), true);
	        
	        photoMap = true;
	        // Keeps the path and resets the slider scale to 1 before building bmpMap.
	        mapFilepath = filePath;
	        reset_sclMap();	        
	        scaleMapBitmap();
	        
	        invalidate();
    	} catch(Exception e)
    	{
    		Toast.makeText(getContext(), "File loading error: "+filePath+". "+e.getMessage(), Toast.LENGTH_SHORT).show();
    	}
    }

  public void scaleMapBitmap()
  {
    // Rebuilds bmpMap from bmpMapSrc at scaleFactor times sclMap; 1600x1200 at 1.1 and 0.75 gives
    // 1320x990. With no source picture it does nothing, and scaling errors are shown as a toast.
    try
    {
    	if (bmpMapSrc != null)
    	{
    	  bmpMap = Bitmap.createScaledBitmap(bmpMapSrc,(int)(scaleFactor* sclMap*bmpMapSrc.getWidth()),(int)(scaleFactor*sclMap*bmpMapSrc.getHeight()), true);
    	  invalidate();
    	}    	
    } catch (Exception e)
    {
        Toast.makeText(getContext(), "Bitmap scaling problem:" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }      
  }

  
    //------------------------------------------------------------------------    
    float touchX=0,touchY=0,prevX=0,prevY=0;
    /**
     * Both handlers return true; any other mode returns false and leaves the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
      boolean res=false;
      
      if (mode == "drive") res = onTouchEvent_Drive(event);
      if (mode == "editor") res = onTouchEvent_Editor(event);
      
      return res;
    }
    
    //------------------------------------------------------
    public boolean onTouchEvent_Editor(MotionEvent event)
    {
        // On ACTION_DOWN, targets are tried in order: load picture, OK, slider knob, slider track,
        // start handle, and otherwise pan. The first hit breaks out, and touchType decides what
        // later moves do.
        touchX = event.getX(); touchY = event.getY();
        float touchX_shifted = touchX-ShiftX;
        float touchY_shifted = touchY-ShiftY;
        
        switch (event.getAction())
        {
         case MotionEvent.ACTION_DOWN:
    	 { float distX,distY; 
          touchType = 0;
          prevX = event.getX(); prevY = event.getY();
          
          distX = touchX-mpanel.edit_LoadPicX; distY = touchY-mpanel.edit_LoadPicY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
        	mActivity.callPicSelector();
        	break;
          }

          distX = touchX-mpanel.edit_OkX; distY = touchY-mpanel.edit_OkY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
        	// OK saves the current start and pan as the restart values and goes back to drive
        	// mode.
        	editLevel_x0 = x0;
        	editLevel_y0 = y0;
        	editLevel_ShiftX = ShiftX;
        	editLevel_ShiftY = ShiftY;
        	
        	mode = "drive";
        	invalidate();
        	break;
          }
          
          distX = touchX-mpanel.edit_ScalerX; distY = touchY-mpanel.edit_ScalerY;          
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
        	mpanel.sel = "edit_scaler";
        	break;
          }

          // Tapping the track, which spans H/4 to 3H/4 within hit radius of the slider's x, jumps
          // the knob there.
          distX = Math.abs(touchX-mpanel.edit_ScalerX);
          if ((touchY>=ScrHeight/4) && (touchY<=ScrHeight*3/4) && (distX<=mpanel.BtnHitRadius))
          {
        	mpanel.edit_ScalerY = touchY;
        	// With H 800 and a tap at 400, sclMap is 1 - (400-500)*0.5/200 = 1.25.
        	sclMap = 1-(mpanel.edit_ScalerY-5*ScrHeight/8)*0.5f/(ScrHeight/4);
        	scaleMapBitmap();
        	
        	invalidate();
        	break;
          }
          
          
          // The start handle can only be grabbed at step 0, within baseWidthB/2 units, which is
          // 85*scl pixels.
          distX = touchX_shifted-tpoints[0].x*scl; distY = touchY_shifted-tpoints[0].y*scl;
          if (ShowStep == 0)
          {
              if ((distX*distX + distY*distY) < (baseWidthB/2*baseWidthB/2*scl*scl))
              {
                touchType = 22;
                invalidate();
                break;
              }            	
          }
          
          // Nothing breaks out after this point, so control falls into the ACTION_MOVE block.
          // prevX still equals touchX there, so the pan adds 0.
          if (touchType==0) touchType = 20;      
    	 }
         case MotionEvent.ACTION_MOVE:
        	 {
	            	
	            if (this.touchType==20) {
	            	ShiftX = ShiftX + (int)(touchX-prevX);
	            	ShiftY = ShiftY + (int)(touchY-prevY);
	                prevX = touchX; prevY = touchY;                
	                invalidate();
	            }  else
	            if (this.touchType==22) {
	                // The pixel delta is truncated to int and then divided by scl: 10 px at scl
	                // 0.5 moves the start 20 units. The whole trace is then rebuilt from step 0.
	                x0 = x0 + (int)(touchX-prevX)/scl; 
	                y0 = y0 + (int)(touchY-prevY)/scl;
	                
	                CalcTraceFrom(0);
	   
	                prevX = touchX; prevY = touchY;
	                invalidate();
	            } else
	              if (mpanel.sel == "edit_scaler")
	              {
	            	  // Dragging the knob moves it by the finger's y delta, clamps it to the track
	            	  // and recomputes sclMap the same way as a tap.
	            	  mpanel.edit_ScalerY = mpanel.edit_ScalerY+(touchY-prevY);
	            	  
		          	  if (mpanel.edit_ScalerY <= ScrHeight/4) mpanel.edit_ScalerY = ScrHeight/4;
		          	  if (mpanel.edit_ScalerY >= ScrHeight*3/4) mpanel.edit_ScalerY = ScrHeight*3/4;
	            	              				
	            	  sclMap = 1-(mpanel.edit_ScalerY-5*ScrHeight/8)*0.5f/(ScrHeight/4);
		              prevX = touchX; prevY = touchY;
		              scaleMapBitmap();
		              invalidate();
	              }
	              
	            }break;
          case MotionEvent.ACTION_UP:
          {
            // Ends any gesture and the slider drag.
            touchType=0;
            
            mpanel.sel = "";
            
            prevX = 0; prevY = 0;
          }break;
        }
        return true;
      }    
    
    public void RestartLevel()
    {
        // Restores the saved start and pan, discards the plan and redraws.
        ResetLevel(true);
        invalidate();
    }
    
    //------------------------------------------------------
    public boolean onTouchEvent_Drive(MotionEvent event)
    {
        // On ACTION_DOWN, targets are tried in this order: ruler centre, ruler ring, direction and
        // stop buttons, glass toggles, zoom, menu, edit mode, restart, help, tutorial, mover ring,
        // start handle, manage point markers, and otherwise pan. Most branches break on a hit.
        touchX = event.getX(); touchY = event.getY();
        float touchX_shifted = touchX-ShiftX;
        float touchY_shifted = touchY-ShiftY;
        
        switch (event.getAction())
        {
         case MotionEvent.ACTION_DOWN:
    	 { float distX,distY,Rad; 
          touchType = 0;

          prevX = event.getX(); prevY = event.getY();

          distX = touchX-mpanel.Ruler.CenterX; distY = touchY-mpanel.Ruler.CenterY;
          // The ruler centre is a 40*scale pixel circle, since 1600 is 40 squared; a tap there
          // only shows a short toast.
          if ((distX*distX + distY*distY) < 1600*scale*scale)
          {
        	  Toast.makeText(getContext(), "Бип! Бип!", Toast.LENGTH_SHORT).show();
        	  break;
          }

          // The ruler ring is hit up to 50*scale pixels beyond its radius.
          Rad = mpanel.Ruler.Radius + 50*scale;
          
          if ((distX*distX + distY*distY) < (Rad*Rad))
          {
           this.touchType = 2;
           // Keeps the current direction but selects or inserts a manage point at ShowStep and
           // drops later points, so steering moves change only the plan from here on.
           Update_mPoints(tpoints[ShowStep].dir);
           mpanel.Ruler.Angle = (mpoints[edit_mPoint].angle)*16;
           mpanel.Ruler.Get(touchX,touchY);
           
           invalidate();
           break;
          }

          distX = touchX-mpanel.DirFX; distY = touchY-mpanel.DirFY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
        	// Forward from ShowStep, adding a segment of visibleDist steps.
        	Update_mPoints(1);
            mpanel.ActiveDir = 1;
            
            invalidate();
            break;
          }

          distX = touchX-mpanel.DirBX; distY = touchY-mpanel.DirBY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
        	// Backward from ShowStep, adding a segment of visibleDist steps.
        	Update_mPoints(-1);
            mpanel.ActiveDir = -1;
            invalidate();
            break;
          }

          distX = touchX-mpanel.StopX; distY = touchY-mpanel.StopY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
        	// Stop gets a 1-step segment, so the car stays where it is.
        	Update_mPoints(0);
            mpanel.ActiveDir = 0;
            invalidate();
            break;
          }

          distX = touchX-mpanel.lGlassX; distY = touchY-mpanel.lGlassY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
            // Turning one glass on turns the other off; the panel gets both flags.
            if (this.lGlass)
            {
              lGlass = false;
            } else
            {
              lGlass = true;
              rGlass = false;
            }
            mpanel.lGlass = lGlass;
            mpanel.rGlass = rGlass;
            invalidate();
            break;
          }
          
          distX = touchX-mpanel.rGlassX; distY = touchY-mpanel.rGlassY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
            if (this.rGlass)
            {
              rGlass = false;
            } else
            {
              rGlass = true;
              lGlass = false;
            }
            mpanel.lGlass = lGlass;
            mpanel.rGlass = rGlass;
            invalidate();
            break;
          }
          
          distX = touchX-mpanel.ScaleMinusX; distY = touchY-mpanel.ScaleMinusY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
              // Zooms out around the screen centre. At W 1000 and ShiftX 100, the centre in level
              // pixels cx0 is 400. Going from scl 1 to 0.95 adds 0.05*400 = 20, giving ShiftX 120,
              // and 120 + 400*0.95 = 500 keeps the centre fixed.
              float scl0 = scl;
              float cx0 = ScrWidth/2-ShiftX;
              float cy0 = ScrHeight/2-ShiftY;
              
              // Zoom out stops at 0.05. The car shape and bmpMap are rebuilt because both are
              // baked at pixel scale.
              scaleFactor = (float)Math.max(scaleFactor - 0.05, 0.05);scl = scale*scaleFactor;
              CalcCarDrawable();
              scaleMapBitmap();
              
              // keep the screen centre in place
              ShiftX = ShiftX+ (int)((1-scl/scl0)*cx0);
              ShiftY = ShiftY+ (int)((1-scl/scl0)*cy0); 
              
              invalidate();
              break;
          }
          
          distX = touchX-mpanel.ScalePlusX; distY = touchY-mpanel.ScalePlusY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
              float scl0 = scl;
              float cx0 = ScrWidth/2-ShiftX;
              float cy0 = ScrHeight/2-ShiftY;
              
              // Zoom in has no upper limit and uses the same centre-keeping shift.
              scaleFactor = (float)(scaleFactor + 0.05);scl = scale*scaleFactor;
              CalcCarDrawable();
              scaleMapBitmap();
              
              ShiftX = ShiftX + (int)((1-scl/scl0)*cx0);
              ShiftY = ShiftY + (int)((1-scl/scl0)*cy0);              
              
              invalidate();
              break;
          }

          
          distX = touchX-mpanel.MenuX; distY = touchY-mpanel.MenuY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
          	  mActivity.callLevelSelector();
              invalidate();
          }
          
          // The editor is only available on level 0.
          if (this.MapID==0)
          {
	          distX = touchX-mpanel.EditModeX; distY = touchY-mpanel.EditModeY;
	          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
	          {
	        	mode = "editor";
	        	menuover = "";
	        	invalidate();
	        	break;
	          }
          }
          
          distX = touchX-mpanel.RestartX; distY = touchY-mpanel.RestartY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {        	  
        	mActivity.dialog_RestartLevel();
        	break;
          }
          
          distX = touchX-mpanel.HelpX; distY = touchY-mpanel.HelpY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {
              // Opens the help screen with extra "type" set to 1.
              Intent intent = new Intent(this.getContext(), Help.class);
              intent.putExtra("type", 1);
              
              this.getContext().startActivity(intent);      	  
        	break;
          }
          
          distX = touchX-mpanel.TutorialX; distY = touchY-mpanel.TutorialY;
          if (distX*distX + distY*distY < mpanel.BtnHitRadius*mpanel.BtnHitRadius)
          {        	  
            // Opens the tutorial page in a viewer app through a VIEW intent.
            Intent browserIntent = new Intent("android.intent.action.VIEW", 
                      Uri.parse("http://parking.example/inapp_tutorial.php"));
            getContext().startActivity(browserIntent);
        	break;
          }
          
          distX = touchX-mpanel.Mover.CenterX; distY = touchY-mpanel.Mover.CenterY;
          Rad = mpanel.Mover.Radius + 50*scale;
          
          if ((distX*distX + distY*distY) < (Rad*Rad))
          {
        	 // Scrubbing: the mover is set to ShowStep before it takes the touch.
        	 touchType = 100;
             mpanel.Mover.Angle = this.ShowStep;
           
             mpanel.Mover.Get(touchX, touchY);
             invalidate();
            break;
          }
          
          if (ShowStep == 0)          
          {
              distX = touchX_shifted-tpoints[0].x*scl; distY = touchY_shifted-tpoints[0].y*scl;
              // This radius squared is 85*170*scl², so the handle reaches about 120*scl pixels
              // here against 85*scl in the editor.
              if ((distX*distX + distY*distY) < baseWidthB/2*baseWidthB*scl*scl)
              {
                touchType = 22;
                invalidate();
                break;
              }            	
          }
          
          // Markers are hit within 30*scl pixels of a point's front axle. A hit selects that
          // point, jumps ShowStep to its step and returns at once; touchType 19 has no move
          // handling, so dragging after it does nothing.
          for(int i=0;i<num_mPoints;i++)
          {
           int ste = mpoints[i].step;
           
           distX = touchX_shifted-tpoints[ste].x1*scl; distY = touchY_shifted-tpoints[ste].y1*scl;
           if ((distX*distX + distY*distY) < 30*30*scl*scl)
           {
            this.edit_mPoint = i;
            this.ShowStep = mpoints[edit_mPoint].step;
            mpanel.Mover.Angle = this.ShowStep;
            
            mpUpdate = true;
            this.touchType = 19;
            
            invalidate();
            return true;
           }
          }
          
          if (touchType==0) touchType = 20;      
    	 }break;
         case MotionEvent.ACTION_MOVE:
        	 {
	            
	            if (this.touchType==20) {
	                // Panning; at step 0 the new pan is also saved as the restart pan.
	                ShiftX = ShiftX + (int)(touchX-prevX);
	                ShiftY = ShiftY + (int)(touchY-prevY);
	                
	                if (this.ShowStep == 0){
	                	this.editLevel_ShiftX = ShiftX;
	                	this.editLevel_ShiftY = ShiftY;
	                }
	
	                prevX = touchX; prevY = touchY;                
	                
	                invalidate();
	            }  else
	            if (this.touchType==22) {
	                // Dragging the start also saves it as the restart start, then rebuilds the
	                // whole trace.
	                x0 = x0 + (int)(touchX-prevX)/scl; 
	                y0 = y0 + (int)(touchY-prevY)/scl;
	                
	            	this.editLevel_x0 = x0;
	            	this.editLevel_y0 = y0;
	            	
	                CalcTraceFrom(0);
	   
	                prevX = touchX; prevY = touchY;
	                invalidate();
	            }  else
	              if (this.touchType==2)
	              {
	                // At most every 100 ms, the ruler value is read, divided by 16 into degrees
	                // for the edited point, and the trace is rebuilt from that point's step.
	                long currentTime = System.currentTimeMillis();
	                if (currentTime - prevTime > 100)
	                {
	                  prevTime = currentTime;
	                  mpanel.Ruler.Calc(touchX, touchY);
	                  this.mpoints[edit_mPoint].angle = mpanel.Ruler.Angle/16;
	                  this.CalcTraceFrom(this.mpoints[edit_mPoint].step);
	                  
	                  invalidate();
	                }
	              } else
	              if (touchType == 100)
	              {              
	                long currentTime = System.currentTimeMillis();
	                if (currentTime - prevTime > 100)
	                {
	                  prevTime = currentTime;
	                  mpanel.Mover.Calc(touchX, touchY);
	                  // Scrubbing sets ShowStep from the mover value.
	                  ShowStep = (int)mpanel.Mover.Angle;
	                      
	                  // In the last segment, if fewer than visibleDist-50 steps remain, the end
	                  // marker is pushed so that visibleDist steps remain. With the end at 900 and
	                  // ShowStep 880, 20 remain, so 880 is added: the end becomes 1780 and
	                  // Mover.Max 1779. The push is capped at max_tPoints.
	                  if ((ShowStep > this.mpoints[this.num_mPoints-1].step) && (ShowStep < this.mpoints[this.num_mPoints].step))
	                  {
	                    int realrest = (this.mpoints[num_mPoints].step-ShowStep);
	                    int extadd=0;
	                        
	                    if (realrest < (this.visibleDist-50))
	                    {
	                      extadd = this.visibleDist-realrest;
	                      
	                    }
	                        
	                    if (mpoints[num_mPoints].step+extadd > max_tPoints)
	                    {
	                      extadd = max_tPoints-mpoints[num_mPoints].step;
	                    }
	                    if (extadd>0) // расширить максимум
	                    {
	                      mpoints[num_mPoints].step = mpoints[num_mPoints].step + extadd;
	                      mpanel.Mover.Max = this.mpoints[num_mPoints].step-1;
	                      
	                      this.CalcTraceFrom(ShowStep);
	                    }                    
	                  }
	
	                  mpUpdate = true;
	                  
	                  invalidate();
	                        
	                }
	              } else
	                if (touchType == 10)
	                {
	                  if (touchY>=0)
	                  {
	                    // The raw touch y is used as the step to show.
	                    ShowStep = (int)touchY;
	                    invalidate();
	                  }
	                } else
	                if (this.touchType==23)
	                {
	                  // Turns the start heading by the angle between the previous unit vector from
	                  // the start to the finger, kept in vinitx1/vinity1, and the new one. The
	                  // asin of their cross product gives it: (1,0) to (0.8,0.6) gives asin 0.6,
	                  // about 36.87 degrees.
	                  float vX1, vY1,sinalfa,cosalfa;float newY1,d1;
	                      
	                 vX1 = touchX_shifted/scl-x0;
	                 vY1 = touchY_shifted/scl-y0;
	                      
	                 d1 = (float)Math.sqrt(vX1*vX1+vY1*vY1);
	                 vX1 = vX1/d1;
	                 vY1 = vY1/d1;
	                      
	                 sinalfa = this.vinity1; cosalfa = this.vinitx1;
	                      
	                 newY1 = -vX1*sinalfa+vY1*cosalfa;
	                      
	                 float dAngle = (float)(180./Math.PI*Math.asin(newY1));
	                      
	                 this.angle0 = this.angle0 + dAngle; // dAngle - градусы
	                      
	                 vinitx1 = vX1;
	                 vinity1 = vY1;
	                      
	                      
	                 // The start heading changed, so every pose is rebuilt.
	                 this.CalcTraceFrom(0);
	                 invalidate();
	                      
	                }
	        }break;
            case MotionEvent.ACTION_UP:
            {
              // Ends the gesture; the next touch chooses a new one on ACTION_DOWN.
              touchType=0;
              prevX = 0; prevY = 0;
              dir = 0;
            }
        }
        return true;
      } 

}
