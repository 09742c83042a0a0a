/*
 * Draws a round altimeter gauge with a clockwise scale, a needle, an optional sky-and-ground
 * background and a right-aligned altitude readout. The constructors store their arguments and call
 * init, which builds every Paint and loads the label strings once. Callers push new values through
 * SetAltitude, SetPressure and SetDrawHorizon, each of which calls invalidate so the view
 * repaints. On each repaint, onDraw hands off to Draw, which reads the measured size and picks a
 * decimal scale step from the current altitude.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class AltimeterWatch extends View
{
	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	private Context context;
	
	private static int COLOR_GOLD = 0xFFFFD700;
	private static int COLOR_Black = 0xFF000000;
	private static int COLOR_White = 0xFFFFFFFF;
	private static int COLOR_DarkSlateGray = 0xFF2F4F4F;
	private static int COLOR_LightCyan = 0xFFE0FFFF;   
	private static int  COLOR_Crimson = 0xFFDC143C;

	private int background;
	private int textColor;
	private int Text_Size = 88;
	
	private RectF rect;
	private DecimalFormat Decimal_Format;
	private float Density;
	private int Text_Height;
	private int View_Height;
	private int View_Width;
	private int Value_Height;
	private int Title_Height;

	private float Marker_Height;

	private Paint Marker_Paint;
	private Paint Text_Paint;
	private Paint Title_Paint;
	private Paint Line_Paint;
	private Paint BackgroundPaint;
	private Paint Circle_Paint;  
	private TextPaint Name_Paint;
	private TextPaint Value_Paint;	
	
	private Paint Horizon_Paint;
	private Paint Sky_Paint;
	private Paint Ground_Paint;
	
	/**
	 * Holds the int passed to SetAltitude as a float, and Draw compares it with PRESSURE.MODE_M to
	 * choose the unit suffix.
	 */
	private float mode;
	private int Sky_Color;
	private int Ground_Color;
	private boolean Draw_Horizon = false;

	private float Altitude = 0.00f;
	private float Pressure = SensorManager.PRESSURE_STANDARD_ATMOSPHERE;  // mbar
	/**
	 * Draw recomputes this before it is used, so the starting value only lasts until the first
	 * draw.
	 */
	private float BASE = 100.0f;
	
	private String Fahrenheit_Text;
	private String Centigrade_Text;
	private String Pressure_Text;
	private String Altitude_Text;
	private String Humidity_Text;
	private String Temperature_Text;

	private AttributeSet attrs;
	private int defStyle;

	/**
	 * All three constructors record the context, attributes and style, then run the same init, so
	 * every paint is ready before the first draw.
	 */
	public AltimeterWatch(Context context)
	{
		super(context);
		this.context = context;
		this.attrs = null;
		this.defStyle = 0;
		init(context, attrs);
	}

	public AltimeterWatch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		this.defStyle = 0;
		init(context, attrs);
	}

	public AltimeterWatch(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;
		this.defStyle = defStyle;
		init(context, attrs);
	}

	/**
	 * Returns (bottom - top) / 2 of the font box plus 2 dp; top is negative, so with top -20,
	 * bottom 6 and density 2 this is (6 + 20) / 2 + 4 = 17 px.
	 */
	private int GetTextHeight(Paint paint)
	{
		Paint.FontMetrics Font_Metrics = paint.getFontMetrics();
		int Height = (int) ((Font_Metrics.bottom + Font_Metrics.top) / 2 - Font_Metrics.top);
		return (int) (Height + 2 * Density);
	}

	private boolean init(Context context, AttributeSet attrs)
	{
		Resources resources=context.getResources();

		// Without XML attributes the view uses white text on black at size 22; with attributes,
		// any that are absent fall back to those same defaults.
		if (attrs == null)
		{
			textColor = COLOR_White;
			background = COLOR_Black;
			Text_Size = 22;
		}
		else if (attrs != null)
		{
			textColor = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textColor", COLOR_White);
			background = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "background", COLOR_Black);
			// The attribute is read as a plain int and later passed to setTextSize unchanged, so
			// it acts as raw pixels, not scaled units.
			Text_Size = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textSize", 22);
		}


		this.BackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.BackgroundPaint.setColor(background);
		 
		// Density converts dp-style constants to pixels; it must be set before the GetTextHeight
		// calls and stroke widths below use it.
		Density = resources.getDisplayMetrics().density;
		Decimal_Format = new DecimalFormat("#00");

		Marker_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Marker_Paint.setColor( COLOR_White);
		Marker_Paint.setStrokeWidth(Density * 1);
		Marker_Height = (int) (Density * 10);

		Text_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Text_Paint.setTextSize(Text_Size);
		Text_Paint.setColor(textColor);
		Text_Paint.setTextAlign(Paint.Align.CENTER);

		Text_Height = GetTextHeight(Text_Paint);

		Line_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Line_Paint.setColor(COLOR_White);
		Line_Paint.setStrokeWidth(Density * 2);

		Title_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Title_Paint.setTextSize(Density * 90);
		Title_Paint.setColor(  COLOR_DarkSlateGray);
		Title_Paint.setTextAlign(Paint.Align.CENTER);

		Title_Height = GetTextHeight(Title_Paint);

		Circle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Circle_Paint.setColor(COLOR_White);
		Circle_Paint.setStyle(Paint.Style.FILL);
		Circle_Paint.setStrokeWidth(Density * 2);

		Name_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Name_Paint.setColor(textColor);
		Name_Paint.setTextSize(Density * 10);
		Name_Paint.setTextAlign(Paint.Align.RIGHT);

		Value_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Value_Paint.setColor(textColor);
		Value_Paint.setTextSize(Density * 25);
		Value_Paint.setTextAlign(Paint.Align.RIGHT);

		Value_Height = GetTextHeight(Value_Paint);

		rect = new RectF();

		Sky_Color = Color.rgb(0x5c, 0x94, 0xfc);
		Sky_Paint = new Paint();
		Sky_Paint.setColor(Sky_Color);

		Ground_Color = Color.rgb(0, 0xc0, 2);
		Ground_Paint = new Paint();
		Ground_Paint.setColor(Ground_Color);

		Horizon_Paint = new Paint();
		Horizon_Paint.setColor(Color.BLACK);
		Horizon_Paint.setStrokeWidth(5 * Density);
		Horizon_Paint.setStyle(Paint.Style.FILL);
		
		Fahrenheit_Text = context.getString(R.string.fahrenheit);
		Centigrade_Text = context.getString(R.string.centigrade);
		Pressure_Text = context.getString(R.string.pressure);
		Altitude_Text = context.getString(R.string.altitude);
		Humidity_Text = context.getString(R.string.humidity);
		Temperature_Text = context.getString(R.string.temperature);
 
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec)
	{
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(
		getMeasuredHeight(), getMeasuredWidth());
	}

	/**
	 * Stores the reading and the unit mode, then schedules a redraw; no scaling happens here,
	 * because Draw derives the scale from the stored altitude.
	 */
	public void SetAltitude(int mode , float Altitude)
	{
		this.Altitude = Altitude;
		this.mode = mode;
		this.invalidate();
	}

	public void SetPressure(float Pressure)
	{
		this.Pressure = Pressure;
		this.invalidate();
	}

	public void SetDrawHorizon(boolean IsDraw)
	{
		Draw_Horizon = IsDraw;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Draw(canvas);
	}

	private void Draw(Canvas canvas)
	{

		canvas.save();

		// The size is read on every draw, so the gauge follows any relayout without separate
		// state.
		View_Height = this.getMeasuredHeight();
		View_Width = this.getMeasuredWidth();

		float CenterX = View_Width / 2;
		float CenterY = View_Height / 2;
		// The radius is half the shorter side, so the dial fits inside a non-square view.
		float radius = Math.min(CenterX, CenterY);
		float Marker_Height = radius / 20;

		// BASE is the value of one tick, chosen so that the 100 ticks span the next power of ten;
		// for 350 m BASE is 10, so the dial reads 0–1000.
		if( Altitude < 100.0f)
		{
			BASE = 1.0f;
		}
		else if( Altitude < 1000.0f)
		{
			BASE = 10.0f;
		}
		else if( Altitude < 10000.0f)
		{
			BASE = 100.0f;
		}
		else if( Altitude < 100000.0f)
		{
			BASE = 1000.0f;
		}
		else
		{
			BASE = 10000.0f;
		}
		
		if (Draw_Horizon == true)
		{
			// The ground top is set at the altitude's fraction of full scale; for 350 with BASE 10
			// that is 350/1000 = 0.35, putting the horizon 65% of the way down.
			float y = Altitude/(BASE*100.0f);
			y = View_Height-View_Height*y;
			
			canvas.drawRect(0, 0, View_Width, View_Height,Sky_Paint);
			canvas.drawRect(0, y, View_Width, View_Height, this.Ground_Paint);			
			canvas.drawLine(0, y, View_Width, y,this.Horizon_Paint);
		}

		canvas.save();
 
		// The first tick starts 150° counter-clockwise from the top; 100 steps of 3° end at +150°,
		// giving a 300° arc.
		canvas.rotate( -150.0f, CenterX, CenterY);
		for( int i = 0; i <= 100; i++)
		{
			// Ticks and labels at or below the current reading are drawn opaque and the rest at
			// half alpha, so the filled part of the scale shows the value.
			if( (Altitude/BASE) >= i)
			{
				Text_Paint.setAlpha(255);
				Marker_Paint.setAlpha(255);
			}
			else
			{
				Text_Paint.setAlpha(128);
				Marker_Paint.setAlpha(128);
			}
			// Every fifth tick gets a label of i × BASE, so with BASE 10 the labels read 0, 50,
			// 100, and so on up to 1000.
			if(  (i % 5) == 0  )
			{
				float x = CenterX;
				float y = CenterY - radius + Text_Height;
				String Text = String.format("%.0f", i*BASE);
				canvas.drawText(Text, x, y, Text_Paint);
			}
			float X1 = CenterX;
			float Y1 = CenterY - radius + Text_Height + 2 * Density;
			float X2 = CenterX;
			// Ticks at multiples of 10 are twice the base length, those at 5 past them are 1.5
			// times, and the rest are 1 times.
			float Y2 =  
			(i%10) == 0? Y1 + 2*Marker_Height: (i%10) == 5? (float) ( Y1 + 1.5*Marker_Height):  Y1 + Marker_Height;
			canvas.drawLine( X1, Y1, X2, Y2, Marker_Paint);
			// Rotating the canvas instead of computing each point lets every tick be drawn as the
			// same vertical segment from the top.
			canvas.rotate(3.0f, CenterX, CenterY);
		}
		canvas.restore();

		canvas.drawCircle(CenterX, CenterY, radius/20, Circle_Paint); // 中心圆点 
		canvas.save();
		// The needle uses the same mapping as the ticks: 350 with BASE 10 gives -150 + 35 × 3 =
		// -45°.
		canvas.rotate(-150.0f + (Altitude/BASE)*3.0f, CenterX, CenterY);
		float X1 = CenterX;
		float Y1 = CenterY - radius + Text_Height  + 2 * Marker_Height + 5 * Density;
		float X2 = CenterX;
		float Y2 = CenterY;
		canvas.drawLine(X1, Y1, X2, Y2, Line_Paint);
		canvas.restore();

		Value_Paint.setTextAlign(Paint.Align.RIGHT);
		Name_Paint.setTextAlign(Paint.Align.RIGHT);
		// Both branches print the raw altitude to two decimals and differ only in the unit suffix
		// of the name line above it.
		if(  mode == PRESSURE.MODE_M )
		{
		canvas.drawText(Altitude_Text+":(m)" , View_Width, Value_Height / 2, Name_Paint); // 高度
		canvas.drawText(String.format("%.2f", this.Altitude), View_Width,  Value_Height*2, Value_Paint);
		}
		else
		{
		canvas.drawText(Altitude_Text+":(ft)" , View_Width, Value_Height / 2, Name_Paint); // 高度
		canvas.drawText(String.format("%.2f", this.Altitude), View_Width,  Value_Height*2, Value_Paint);
		}
		// Matches the save at the start of Draw; the inner save/restore pairs around the dial and
		// the needle are balanced before this.
		canvas.restore();
	}

}
