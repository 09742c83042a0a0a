/*
 * Draws a compass dial turned by the heading, with a fixed crimson needle pointing up and the
 * readings printed right-aligned at the top right. SetValue stores heading, pitch and roll and
 * invalidates, so onDraw always paints the latest three values. Every constructor calls init,
 * which builds the paints and text heights that onDraw depends on. Stroke widths, gaps and most
 * text sizes are scaled by the display density.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass dial turned by the heading so that its north mark points north, with the heading at the
 * top right like the other watches, then pitch, roll and the accuracy of the magnetic sensor.
 */
public class CompassView extends View {

	/**
	 * White is used for ticks and text, crimson for the north tick and the needle.
	 */
	private static int COLOR_White = 0xffffffff;
	private static int COLOR_Crimson = 0xffdc143c;
	/**
	 * Letters sit every 90 degrees clockwise from north and are indexed by Angle/90, which stays
	 * within 0 to 3 because Angle stays below 360.
	 */
	private static final String[] DIRECTION = { "N", "E", "S", "W" };

	private float Density;
	private Paint Marker_Paint;
	private Paint North_Paint;
	private Paint Text_Paint;
	private TextPaint Name_Paint;
	private TextPaint Value_Paint;
	/**
	 * These line steps come from font metrics in init, and Text_Height also spaces the smaller
	 * readings.
	 */
	private int Text_Height;
	private int Value_Height;

	/**
	 * Degrees as passed to SetValue; Yaw turns the dial, while Pitch and Roll are only printed.
	 */
	private float Yaw;
	private float Pitch;
	private float Roll;

public CompassView(Context context) {
	super(context);
	init(context);
}

public CompassView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
}

public CompassView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
}

private int GetTextHeight(Paint S_Paint) {
	Paint.FontMetrics Font_Metrics = S_Paint.getFontMetrics();
	// (bottom + top)/2 − top is half the font's full height: with top −20 and bottom 5 it gives
	// 12, and adding 2 dp makes 16 at density 2.
	int Y_Pos = (int) ((Font_Metrics.bottom + Font_Metrics.top)/2- Font_Metrics.top);
	return (int) (Y_Pos+2*Density);
}

private boolean init(Context context) {
	// Pixels per dp, used for stroke widths, text sizes and gaps.
	Density = context.getResources().getDisplayMetrics().density;

	Marker_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Marker_Paint.setColor(COLOR_White);
	Marker_Paint.setStrokeWidth(1*Density);

	North_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	North_Paint.setColor(COLOR_Crimson);
	North_Paint.setStrokeWidth(3*Density);

	Text_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Text_Paint.setTextSize(22);
	Text_Paint.setColor(COLOR_White);
	Text_Paint.setTextAlign(Paint.Align.CENTER);
	Text_Height = GetTextHeight(Text_Paint);

	Name_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	Name_Paint.setColor(COLOR_White);
	Name_Paint.setTextSize(10*Density);
	Name_Paint.setTextAlign(Paint.Align.RIGHT);

	Value_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	Value_Paint.setColor(COLOR_White);
	Value_Paint.setTextSize(25*Density);
	Value_Paint.setTextAlign(Paint.Align.RIGHT);
	Value_Height = GetTextHeight(Value_Paint);
	return true;
}

public void SetValue(float Yaw, float Pitch, float Roll) {
	this.Yaw = Yaw;
	this.Pitch = Pitch;
	this.Roll = Roll;
	invalidate();
}

@Override
protected void onDraw(Canvas canvas) {
	int View_Width = getMeasuredWidth();
	// The integer division happens before the float conversion, so a 301 px wide view centres at
	// 150.
	float CenterX = View_Width/2;
	float CenterY = getMeasuredHeight()/2;
	// The dial fits the smaller half-dimension, and a tick is a twentieth of the radius, so a 200
	// px radius gives 10 px ticks.
	float Radius = Math.min(CenterX, CenterY);
	float Marker_Height = Radius/20;

	canvas.save();
	// The dial turns against the heading, so its 0 mark stays on north.
	canvas.rotate(-Yaw, CenterX, CenterY);
	// There are 72 ticks 5 degrees apart. Each is drawn at the top and then the canvas turns 5
	// degrees clockwise, so the tick for Angle ends up Angle degrees round. Every 30th degree gets
	// a double-length tick, and only 0 uses the north paint.
	for (int Angle = 0; Angle < 360; Angle += 5) {
		float Y1 = CenterY-Radius+Text_Height+2*Density;
		Paint paint = Angle == 0 ? North_Paint : Marker_Paint;
		canvas.drawLine(CenterX, Y1, CenterX, Y1+(Angle%30 == 0 ? 2 : 1)*Marker_Height, paint);
		if (Angle%90 == 0) {
			// The letter's baseline is Text_Height below the dial's top edge, just above the
			// ticks, which start 2 dp lower.
			canvas.drawText(DIRECTION[Angle/90], CenterX, CenterY-Radius+Text_Height, Text_Paint);
		}
		canvas.rotate(5, CenterX, CenterY);
	}
	// This undoes the heading turn and the 360 degrees of steps, so the needle and the text below
	// are drawn upright.
	canvas.restore();
	// The fixed needle runs from the centre up to three tick lengths below the letters' baseline
	// and marks the heading against the turning dial.
	canvas.drawLine(CenterX, CenterY-Radius+Text_Height+3*Marker_Height, CenterX, CenterY, North_Paint);

	// The heading sits two value heights down and pitch at three; roll and accuracy follow one
	// Text_Height apart, all right-aligned to the view's edge.
	canvas.drawText(String.format("%.1f\u00b0", Yaw), View_Width, Value_Height*2, Value_Paint);
	canvas.drawText(String.format("Pitch %.1f\u00b0", Pitch), View_Width, Value_Height*3, Name_Paint);
	canvas.drawText(String.format("Roll %.1f\u00b0", Roll), View_Width, Value_Height*3+Text_Height, Name_Paint);
	// The accuracy label and text are read from COMPASS at draw time, so a change appears only on
	// the next redraw.
	canvas.drawText(COMPASS.Accuracy_Text + ":" + COMPASS.GetAccuracyText(), View_Width, Value_Height*3+2*Text_Height, Name_Paint);
}
}
