/*
 * Custom view that paints a GPS reading as two text columns. The left column stacks labels with
 * altitude, latitude, longitude and declination, and the right column stacks the fix time followed
 * by each known address field. The constructors all call init, which reads colors and text size
 * from layout attributes, builds the paints and loads the label strings once. SetValue stores the
 * reading and invalidates, and onDraw paints only after a reading has been stored. Rows are spaced
 * by Value_Height, which init computes from the value paint.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

public class GPSView extends View {
	/**
	 * Namespace used to read the standard textColor, background and textSize attributes straight
	 * from the AttributeSet.
	 */
	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	private static int COLOR_GOLD = 0xffffd700;
	private static int COLOR_Black = 0xff000000;
	private static int COLOR_White = 0xffffffff;
	private static int COLOR_DarkSlateGray = 0xff2f4f4f;
	private static int COLOR_LightCyan = 0xffe0ffff;

	private static int COLOR_Crimson = 0xffdc143c;
	private Paint Marker_Paint;
	private Paint Text_Paint;
	private Paint Value_Paint;
	private Paint Address_Paint;
	private Paint Direction_Paint;
	private Paint Angle_Paint;
	private Paint BackgroundPaint;
	private Paint Circle_Paint;
	private int textColor;
	private int background;

	private RectF rect;
	private AttributeSet attrs;
	private Context context;
	private int defStyle;
	/**
	 * Both branches of init overwrite this, so 88 never reaches a paint; the value read there
	 * sizes Direction_Paint at three times this, in raw pixels.
	 */
	private int Text_Size = 88;
	Paint ShadowPaint, LinePaint;
	private int Marker_Height;
	private int Text_Height;
	private int Value_Height;
	private GPS gps;
	private float Density;
	private int Direction_Height;
	private int Angle_Height;
	private int Address_Height;
	private float View_Height;
	private float View_Width;
	private float Bearing;
	private GradientDrawable Background_Drawable;

	String Altitude_Text;
	String Pressure_Text;
	String Latitude_Text;
	String Longitude_Text;
	String Declination_Text;

	public GPSView(Context context) {
		super(context);
		this.context = context;
		attrs = null;
		defStyle = 0;
		init(context, attrs);
	}

	public GPSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		defStyle = 0;
		init(context, attrs);
	}

	public GPSView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;
		this.defStyle = defStyle;
		init(context, attrs);
	}

	/**
	 * For center-aligned paints this returns half the span between font top and bottom, plus 2dp:
	 * with top -40, bottom 10 and density 2, -15 minus -40 gives 25, plus 4 gives 29. Any other
	 * paint returns the measured width of "yY" instead.
	 */
	private int GetTextHeight(Paint paint) {
		int Height;

		if (paint.getTextAlign() == Paint.Align.CENTER) {
			Paint.FontMetrics Font_Metrics = paint.getFontMetrics();
			Height = (int) ((Font_Metrics.bottom + Font_Metrics.top) / 2 - Font_Metrics.top);
			Height = (int) (Height + 2 * Density);

		} else {
			Height = (int) (paint.measureText("yY"));
		}
		return Height;
	}

	/**
	 * Estimates width as the width of "W", truncated to an int first, times the character count: a
	 * 14.6px "W" and "abc" give 42.
	 */
	private int GetTextWidth(Paint paint, String text) {
		int Width = (int) paint.measureText("W") * text.length();
		return Width;
	}

	/**
	 * Uses the attributes when they are present, else white on black at size 22, then creates
	 * every paint; all text sizes except Direction_Paint's are scaled by screen density. Always
	 * returns true.
	 */
	private boolean init(Context context, AttributeSet attrs) {
		Resources res = context.getResources();
		if (attrs == null) {
			textColor = COLOR_White;
			background = COLOR_Black;
			Text_Size = 22;
		} else if (attrs != null) {
			textColor = attrs.getAttributeIntValue(ANDROID_NAMESPACE,
					"textColor", COLOR_White);
			background = attrs.getAttributeIntValue(ANDROID_NAMESPACE,
					"background", COLOR_Black);
			Text_Size = attrs.getAttributeIntValue(ANDROID_NAMESPACE,
					"textSize", 22);
		}

		BackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BackgroundPaint.setColor(background);

		// Density must be read before the paints below, since their sizes, their stroke widths and
		// the heights from GetTextHeight all use it.
		Density = res.getDisplayMetrics().density;

		// Marker
		Marker_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Marker_Paint.setColor(COLOR_Crimson);
		Marker_Paint.setStrokeWidth(10 * Density);
		Marker_Height = GetTextHeight(Marker_Paint);

		// Text Paint
		Text_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Text_Paint.setTextSize(12 * Density);
		Text_Paint.setColor(textColor);
		Text_Height = GetTextHeight(Text_Paint);

		Value_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Value_Paint.setFakeBoldText(true);
		Value_Paint.setTextSize(22 * Density);
		Value_Paint.setColor(textColor);
		Value_Height = GetTextHeight(Value_Paint);

		Address_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Address_Paint.setTextSize(25 * Density);
		Address_Paint.setColor(textColor);
		Address_Height = GetTextHeight(Address_Paint);

		Direction_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Direction_Paint.setTextSize(Text_Size * 3);
		Direction_Paint.setColor(textColor);
		Direction_Paint.setTextAlign(Align.CENTER);
		Direction_Height = GetTextHeight(Direction_Paint);

		Angle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Angle_Paint.setTextSize(100 * Density);
		Angle_Paint.setColor(COLOR_Crimson);
		Angle_Paint.setTextAlign(Align.CENTER);
		Angle_Height = GetTextHeight(Angle_Paint);

		Circle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Circle_Paint.setColor(COLOR_Crimson);
		Circle_Paint.setStyle(Paint.Style.STROKE);
		Circle_Paint.setStrokeWidth(10 * Density);

		ShadowPaint = new Paint();
		ShadowPaint.setStrokeWidth(6);
		ShadowPaint.setColor(Color.parseColor("#66999999"));

		// Shapes
		rect = new RectF();

		// Label strings are loaded once here, and Draw reuses them on every frame.
		Latitude_Text = context.getString(R.string.latitude); 
		Longitude_Text = context.getString(R.string.longitude);
		Altitude_Text = context.getString(R.string.altitude);
		Pressure_Text = context.getString(R.string.pressure);
		Declination_Text = context.getString(R.string.declination);

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Hands the base class the new and old sizes with width and height exchanged.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// The base class measures with the two specs exchanged, and the next line swaps the
		// results back, so the final width comes from the width spec and the height from the
		// height spec.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	/**
	 * Keeps the reference rather than a copy, so later changes to the same GPS object show on the
	 * next redraw; invalidate schedules onDraw.
	 */
	public void SetValue(GPS gps) {
		this.gps = gps;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until SetValue is called, nothing is painted beyond the base view.
		if (gps != null)
			Draw(canvas);
	}

	/**
	 * Draws one label and one value per row, advancing y by Value_Height before each draw call.
	 * With Value_Height 30, the altitude label baseline is at 30, its value at 60 and the
	 * declination value at 240.
	 */
	private void Draw(Canvas canvas) {
		View_Height = getMeasuredHeight();
		View_Width = getMeasuredWidth();
		float CenterX = View_Width / 2;
		float CenterY = View_Height / 2;
		float Radius = Math.min(CenterX, CenterY);
		float x, y;

		// Alignment is reset on each frame because the right column below switches these shared
		// paints to RIGHT.
		Text_Paint.setTextAlign(Align.LEFT);
		Value_Paint.setTextAlign(Align.LEFT);

		x = 0;
		y = 0;

		String text;
		// Two decimals plus the unit chosen by mode: 123.456 in metre mode prints "123.46m".
		// Formatting follows the default locale, so the decimal separator may be a comma.
		if (gps.Altitude_Mode == GPS.MODE_M)
			text = String.format("%.2fm", gps.Altitude);
		else
			text = String.format("%.2fft", gps.Altitude);

		y += Value_Height;
		canvas.drawText(Altitude_Text, x, y, Text_Paint);
		y += Value_Height;
		canvas.drawText(text, x, y, Value_Paint);

		y += Value_Height;
		canvas.drawText(Latitude_Text, x, y, Text_Paint);
		y += Value_Height;
		text = GPSService.toString(gps.Latitude);
		canvas.drawText(text, x, y, Value_Paint);

		y += Value_Height;
		canvas.drawText(Longitude_Text, x, y, Text_Paint);
		y += Value_Height;
		text = GPSService.toString(gps.Longitude);
		canvas.drawText(text, x, y, Value_Paint);

		y += Value_Height;
		canvas.drawText(Declination_Text, x, y, Text_Paint);
		y += Value_Height;
		// Three decimals followed by a degree sign, so 4.2 prints "4.200°".
		text = String.format("%.3f\u00b0", gps.Declination);
		canvas.drawText(text, x, y, Value_Paint);

		Text_Paint.setTextAlign(Align.RIGHT);
		Value_Paint.setTextAlign(Align.RIGHT);
		// With RIGHT alignment, setting x to the full width makes each string end at the view's
		// right edge.
		x = View_Width;

		y = 0;
		y += Value_Height;
		// The "kk" pattern gives the hour as 1 to 24.
		String dateText = (String) DateFormat.format(
				"yyyy-MM-dd kk:mm:ss", gps.Time);
		canvas.drawText(dateText, x, y, Value_Paint);

		// Each address field is drawn only when it is non-null, and y advances only then, so
		// missing fields leave no gap.
		if (gps.CountryCode != null) {
			y += Value_Height;
			canvas.drawText(gps.CountryCode, x, y, Value_Paint);
		}

		if (gps.CountryName != null) {
			y += Value_Height;
			canvas.drawText(gps.CountryName, x, y, Value_Paint);
		}

		if (gps.AdminArea != null) {
			y += Value_Height;
			canvas.drawText(gps.AdminArea, x, y, Value_Paint);
		}

		if (gps.SubAdminArea != null) {
			y += Value_Height;
			canvas.drawText(gps.SubAdminArea, x, y, Value_Paint);
		}

		if (gps.Locality != null) {
			y += Value_Height;
			canvas.drawText(gps.Locality, x, y, Value_Paint);
		}

		if (gps.SubLocality != null) {
			y += Value_Height;
			canvas.drawText(gps.SubLocality, x, y, Value_Paint);
		}

		if (gps.Thoroughfare != null) {
			y += Value_Height;
			canvas.drawText(gps.Thoroughfare, x, y, Value_Paint);
		}

		if (gps.FeatureName != null) {
			y += Value_Height;
			canvas.drawText(gps.FeatureName, x, y, Value_Paint);
		}

		if (gps.PostalCode != null) {
			y += Value_Height;
			canvas.drawText(gps.PostalCode, x, y, Value_Paint);
		}

		if (gps.Phone != null) {
			y += Value_Height;
			canvas.drawText(gps.Phone, x, y, Value_Paint);
		}

		if (gps.Premises != null) {
			y += Value_Height;
			canvas.drawText(gps.Premises, x, y, Value_Paint);
		}

		if (gps.Url != null) {
			y += Value_Height;
			canvas.drawText(gps.Url, x, y, Value_Paint);
		}
	}

}
