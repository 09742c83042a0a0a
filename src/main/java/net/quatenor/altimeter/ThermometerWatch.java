/*
 * Draws a round dial gauge for one temperature reading, in centigrade or Fahrenheit. The
 * constructors store their arguments and call init, which reads colours and text size from the
 * layout attributes, builds the paints from the screen density and loads the unit labels. SetValue
 * stores a mode and a reading and asks for a redraw; onDraw then picks the scale drawer by mode,
 * and each drawer paints ticks, a needle from the centre and the reading in the top-right corner.
 * The measurement and size callbacks hand width and height to the superclass swapped.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.text.DecimalFormat;

public
class ThermometerWatch
extends View
{
	private static final String ANDROID_NAMESPACE  = "http://schemas.android.com/apk/res/android";

	private static int COLOR_Black			= 0xFF000000;
	private static int COLOR_White			= 0xFFFFFFFF;
	private static int COLOR_Crimson		= 0xFFDC143C;
	private static int COLOR_DarkSlateGray = 0xFF2F4F4F;
	private static int COLOR_LightCyan		= 0xFFE0FFFF;
	private static int COLOR_GOLD			= 0xFFFFD700;

	private Context context;
	private AttributeSet attrs;
	private int defStyle;
	private int textColor;
	private int background;
	private int mode;
	private float value;
	private float Density;

	private DecimalFormat Decimal_Format;
	private Paint Marker_Paint;
	private Paint Text_Paint;
	private Paint Line_Paint;
	private Paint BackgroundPaint;
	private Paint Circle_Paint;
	private Paint Title_Paint;
	private TextPaint Name_Paint;
	private TextPaint Value_Paint;
	private RectF rect;

	private int View_Width, View_Height;
	private int Text_Height;
	private float Marker_Height;
	private int Text_Size = 88;
	private int Value_Height;
	private int Title_Height;
	private String Fahrenheit_Text;
	private String Centigrade_Text;
	private String Pressure_Text;
	private String Altitude_Text;
	private String Humidity_Text;





	public
	ThermometerWatch( Context context )
	{
		super( context );

		this.context = context;
		attrs	= null;
		defStyle= 0;

		init( context, attrs );
	}



	public
	ThermometerWatch( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		this.context = context;
		this.attrs	= attrs;
		defStyle= 0;

		init( context, attrs );
	}



	public
	ThermometerWatch( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		this.context = context;
		this.attrs	= attrs;
		this.defStyle= defStyle;

		init( context, attrs );
	}



	/**
	 * Returns half the font's line height plus 2 dp, since (bottom + top) / 2 - top equals (bottom
	 * - top) / 2; for top -20 and bottom 6 at density 2 it gives 13 + 4 = 17 px. Density must
	 * already be set when this runs.
	 */
	private
	int GetTextHeight( Paint paint )
	{
		Paint.FontMetrics Font_Metrics;
		int Height;
		
		Font_Metrics = paint.getFontMetrics();
		Height = (int)((Font_Metrics.bottom + Font_Metrics.top) / 2 - Font_Metrics.top);
		return (int)(Height + (2.0f * Density));
	}



	@SuppressWarnings("deprecation")
	private
	boolean init( Context context, AttributeSet attrs )
	{
		Resources resources;
		DisplayMetrics display_metrics;
		
		resources = context.getResources();
		// Without layout attributes the colours default to white on black and the label size to
		// 22; with them, each value is read as a raw integer from the android namespace, falling
		// back to the same defaults.
		if ( attrs == null ) {
			textColor = COLOR_White;
			background= COLOR_Black;
			Text_Size = 22;
		} else if ( attrs != null ) {
			textColor = attrs.getAttributeIntValue( ANDROID_NAMESPACE, "textColor",	COLOR_White );
			background= attrs.getAttributeIntValue( ANDROID_NAMESPACE, "background",	COLOR_Black );
			Text_Size = attrs.getAttributeIntValue( ANDROID_NAMESPACE, "textSize",		22 );
		}

		BackgroundPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		BackgroundPaint.setColor( background );
		display_metrics = resources.getDisplayMetrics();
		// Density is read before any paint is sized, because stroke widths, text sizes and
		// GetTextHeight all scale by it.
		Density = display_metrics.density;
		Decimal_Format = new DecimalFormat( "#00" );

		Marker_Paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		Marker_Paint.setColor( COLOR_White );
		Marker_Paint.setStrokeWidth( 1.0f * Density );
		Marker_Height = (int)( Density * 10 );

		Text_Paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		// Text_Size is used as raw pixels, unlike the other text sizes here, which are multiplied
		// by Density.
		Text_Paint.setTextSize( Text_Size );
		Text_Paint.setColor( textColor );
		Text_Paint.setTextAlign( Paint.Align.CENTER );
		Text_Height = GetTextHeight( Text_Paint );

		Line_Paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		Line_Paint.setColor( COLOR_White );
		Line_Paint.setStrokeWidth( Density * 2.0f );

		Title_Paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		Title_Paint.setTextSize( Density * 90 );
		Title_Paint.setColor( COLOR_DarkSlateGray  );
		Title_Paint.setTextAlign( Paint.Align.CENTER );
		Title_Height = GetTextHeight( Title_Paint );
		
		Circle_Paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		Circle_Paint.setColor( COLOR_White );
		Circle_Paint.setStyle( Paint.Style.FILL );
		Circle_Paint.setStrokeWidth( Density * 2.0f );

		Name_Paint = new TextPaint( Paint.ANTI_ALIAS_FLAG );
		Name_Paint.setColor( textColor );
		Name_Paint.setTextSize( 10 * Density );
		Name_Paint.setTextAlign( Paint.Align.RIGHT );

		Value_Paint = new TextPaint( Paint.ANTI_ALIAS_FLAG );
		Value_Paint.setColor( textColor );
		Value_Paint.setTextSize( 25 * Density );
		Value_Paint.setTextAlign( Paint.Align.RIGHT );
		Value_Height = GetTextHeight( Value_Paint );

		rect = new RectF();

		Fahrenheit_Text = context.getString( R.string.fahrenheit );
		Centigrade_Text = context.getString( R.string.centigrade );
		Pressure_Text = context.getString( R.string.pressure );
		Altitude_Text = context.getString( R.string.altitude );
		Humidity_Text = context.getString( R.string.humidity );

		return true;
	}



	/**
	 * Stores the mode and reading, then calls invalidate so that onDraw runs later with them.
	 */
	public
	void SetValue( int mode, float value )
	{
		this.mode = mode;
		this.value =	value;
		invalidate();
	}


	/* The width and height are automatically switched.  Here we swich it back. */
	protected
	void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		super.onSizeChanged( h,w,oldh,oldw );
	}



	protected
	synchronized void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// Measures with the two specs exchanged, then exchanges the measured width and height
		// back.
		super.onMeasure( heightMeasureSpec, widthMeasureSpec );
		setMeasuredDimension( getMeasuredHeight(), getMeasuredWidth() );
	}



	protected
	void onDraw( Canvas canvas )
	{
		// A mode matching neither constant draws nothing.
		if ( mode == TEMPERATURE.MODE_CENTIGRADE )
			DrawCentigrade( canvas );
		else if ( mode == TEMPERATURE.MODE_FAHRENHEIT )
			DrawFahrenheit( canvas );
	}



	private
	void DrawCentigrade(
	Canvas canvas )
	{
		int i;
		float CenterX, CenterY;
		float X1, Y1, X2, Y2;
		float Radius;
		float Marker_Height;
		String Text;
		
		canvas.save();
		
		View_Height = getMeasuredHeight();
		View_Width = getMeasuredWidth();
		
		// The halves are taken in integer arithmetic; Radius is half the shorter side, so the dial
		// fits inside the view.
		CenterX = View_Width  / 2;
		CenterY = View_Height / 2;
		Radius = Math.min( CenterX, CenterY );

		Marker_Height = Radius / 20;

		canvas.save();
		// Starting at -180 degrees, the first tick (-30) points straight down; each step then
		// turns 4 degrees, so the 81 ticks from -30 to 50 span 320 degrees.
		canvas.rotate( -180.0f, CenterX, CenterY );
		for ( i = -30; i <= +50; ++i ) {
			// Ticks and labels at or below the reading are drawn opaque, those above it half
			// transparent.
			if ( value >= i ) {
				Text_Paint.setAlpha( 255 );
				Marker_Paint.setAlpha( 255 );
			} else {
				Text_Paint.setAlpha( 128 );
				Marker_Paint.setAlpha( 128 );
			}
			// Every fifth degree gets a number label just inside the rim.
			if ( i % 5 == 0 ) {
				X1 = CenterX;
				Y1 = CenterY - Radius + Text_Height;
				Text = String.valueOf( i );
				canvas.drawText( Text, X1, Y1, Text_Paint );
			}
			X1 = CenterX;
			Y1 = CenterY - Radius + Text_Height + 2.0f * Density;
			X2 = CenterX;
			// Ticks on multiples of 10 are twice the base length and those on 5s one and a half
			// times; the -5 test is needed because Java's % keeps the sign, so -25 % 10 is -5.
			Y2 = (float)(
				i % 10 == 0	?  Y1 + 2 * Marker_Height :
				i % 10 == 5 || i % 10 == -5 ? Y1 + 1.5 * Marker_Height :
				Y1 + Marker_Height );
			canvas.drawLine( X1, Y1, X2, Y2, Marker_Paint );
			canvas.rotate( 4.0f, CenterX, CenterY );
		}
		canvas.restore();
		canvas.drawCircle( CenterX, CenterY, Radius / 20.0f, Circle_Paint );

		canvas.save();
		// Turns the needle to the reading's tick: for 20 degrees, -180 + (20 + 30) * 4 = 20, the
		// angle tick 20 reaches after 50 steps of 4 from -180.
		canvas.rotate( -180.0f + (value + 30.0f) * 4.0f, CenterX, CenterY );
		X1 = CenterX;
		Y1 = CenterY - Radius + Text_Height + 2 * Marker_Height + 5.0f * Density;
		X2 = CenterX;
		Y2 = CenterY;
		canvas.drawLine( X1, Y1, X2, Y2, Line_Paint );
		canvas.restore();

		Text = String.format( "%.2f", value );
		Value_Paint.setTextAlign( Paint.Align.RIGHT );
		Name_Paint.setTextAlign( Paint.Align.RIGHT );
		// The unit label and the reading are right-aligned to the view's right edge, the label at
		// half the value text height and the reading two heights down.
		canvas.drawText( Centigrade_Text + ":" + "(\u00B0C)", View_Width, Value_Height / 2, Name_Paint );
		canvas.drawText( Text, View_Width, Value_Height * 2, Value_Paint );
		// Matches the save at the start of the method.
		canvas.restore();
	}



	private
	void DrawFahrenheit(
	Canvas canvas )
	{
		int i;
		float CenterX, CenterY;
		float X1, Y1, X2, Y2;
		float Radius;
		String Text;
		
		canvas.save();
		
		View_Height = getMeasuredHeight();
		View_Width = getMeasuredWidth();
		
		CenterX = View_Width  / 2;
		CenterY = View_Height / 2;
		Radius = Math.min( CenterX, CenterY );

		// Writes the Marker_Height field, whereas DrawCentigrade uses a local of the same name.
		Marker_Height = Radius / 20;

		canvas.save();
		// Same layout as DrawCentigrade, but here 161 ticks from -40 to 120 at 2 degrees each also
		// span 320 degrees.
		canvas.rotate( -180.0f, CenterX, CenterY );
		for ( i = -40; i <= +120; ++i ) {
			if ( value >= i ) {
				 Text_Paint.setAlpha( 255 );
				Marker_Paint.setAlpha( 255 );
			 } else {
				 Text_Paint.setAlpha( 128 );
				Marker_Paint.setAlpha( 128 );
			 }
			if ( i % 5 == 0 ) {
				X1 = CenterX;
				Y1 = CenterY - Radius + Text_Height;
				Text = String.valueOf( i );
				canvas.drawText( Text, X1, Y1, Text_Paint );
			}
			X1 = CenterX;
			Y1 = CenterY - Radius + Text_Height + 2.0f * Density;
			X2 = CenterX;
			Y2 = (float)(
				i % 10 == 0	?  Y1 + 2 * Marker_Height :
				i % 10 == 5 || i % 10 == -5 ? Y1 + 1.5 * Marker_Height :
				Y1 + Marker_Height );
			canvas.drawLine( X1, Y1, X2, Y2, Marker_Paint );
			canvas.rotate( 2.0f, CenterX, CenterY );
		}
		canvas.restore();
		canvas.drawCircle( CenterX, CenterY, Radius / 20.0f, Circle_Paint );

		canvas.save();
		// For 72 degrees: -180 + (72 + 40) * 2 = 44, the angle of tick 72.
		canvas.rotate( -180.0f + (value + 40.0f) * 2.0f, CenterX, CenterY );
		X1 = CenterX;
		// The needle tip stops one tick length below the scale, not two as in DrawCentigrade.
		Y1 = CenterY - Radius + Text_Height + Marker_Height + 5.0f * Density;
		X2 = CenterX;
		Y2 = CenterY;
		canvas.drawLine( X1, Y1, X2, Y2, Line_Paint );
		canvas.restore();

		Text = String.format( "%.2f", value );
		Value_Paint.setTextAlign( Paint.Align.RIGHT );
		Name_Paint.setTextAlign( Paint.Align.RIGHT );
		canvas.drawText( Fahrenheit_Text + ":" + "(\u00B0F)", View_Width, Value_Height / 2, Name_Paint );
		canvas.drawText( Text, View_Width, Value_Height * 2, Value_Paint );
		canvas.restore();
	}
}
