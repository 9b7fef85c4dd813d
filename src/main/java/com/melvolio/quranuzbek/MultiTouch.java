/*
 * Shows the shared bitmap HafeziPractice.zoomBitmap full screen and lets the user move, scale and
 * turn it through the image view's matrix. onTouch runs a small state machine. The first finger
 * saves the matrix and enters DRAG, and a second finger enters ZOOM once the fingers are over 10
 * pixels apart. Each move rebuilds the matrix from the saved copy plus the whole gesture delta, so
 * changes do not pile up per event. A third finger adds rotation on top of the scale.
 * isActivityActive is true only between onResume and onPause.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elvoto.Constants;

/**
 * Full-screen viewer for HafeziPractice.zoomBitmap with one-finger drag, two-finger pinch zoom and
 * three-finger rotation.
 */
public class MultiTouch extends Activity implements View.OnTouchListener {

    // These matrices will be used to move and zoom image
    private Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a gesture starts; every move starts over from it.
     */
    private Matrix savedMatrix = new Matrix();
    public static boolean isActivityActive = false;

    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;

    // Remember some things for zooming
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing at the second finger's touch; the zoom scale is the current spacing divided
     * by this.
     */
    private float oldDist = 1f;
    /**
     * Angle of the line between the first two pointers when the second one touched.
     */
    private float baseRotation = 0.0f;
    private float newRotation = 0.0f;
    /**
     * Non-null only during a multi-pointer gesture, and here it only acts as a flag that allows
     * rotation.
     */
    private float[] lastEvent = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
					
		setContentView(R.layout.touch_layout);

        ImageView view=findViewById(R.id.imageView);

        // Without a bitmap the view stays empty but still takes touches.
        if(HafeziPractice.zoomBitmap !=null)
			view.setImageBitmap(HafeziPractice.zoomBitmap);

        view.setOnTouchListener(this);
		
	}

	@Override
	public void onResume(){
		super.onResume();
		isActivityActive = true;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		isActivityActive = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 10 pixels leave the mode as DRAG, which also keeps a
                // near-zero divisor out of the scale.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                baseRotation = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the gesture; further moves do nothing until a new
                // first-finger touch.
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // Offset from the touch-down point: starting at (100,200) with the finger now
                    // at (130,180) gives a move of (30,-20) from the saved matrix.
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Spacing 100 at start and 150 now gives scale 1.5, centred on the
                        // midpoint saved at the second touch.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    // Needs exactly three pointers, yet the angle is still measured from pointers
                    // 0 and 1 only.
                    if (lastEvent != null && event.getPointerCount() == 3) {
                        newRotation = rotation(event);
                        float r = newRotation - baseRotation;
                        float[] values= new float[9];
                        matrix.getValues(values);
                        // Matrix slots 2, 5 and 0 are x translation, y translation and x scale.
                        // The pivot is the translation plus half the view size times that scale: a
                        // 400x600 view at scale 2 with translation (10,20) turns about (410,620).
                        float tx = values[2];
                        float ty = values[5];
                        float value=values[0];
                        float sx = (view.getWidth()/2)*value;
                        float sy = (view.getHeight()/2)*value;
                        matrix.postRotate(r, tx + sx, ty + sy);
                    }
                }
                break;
        }

        view.setImageMatrix(matrix);
        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true;
    }



    private float spacing(MotionEvent event) 
	{
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) 
	{
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) 
	{
        // atan2 gives the angle from pointer 1 to pointer 0, from -180 to 180 degrees.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
	
	@SuppressWarnings("unused")
	private void navigatePrevious(int cindex) 
	{
		Intent intent=new Intent(this,HafeziPractice.class);
    	intent.putExtra(""+Constants.suraIndex, cindex);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);	
		this.overridePendingTransition(0,0);
	}
}
