/*
 * Draws a round pressure dial in hPa. It shows a scale from 0 to 1080 in steps of 10, a needle at
 * the current reading, and the reading with its label in the top right corner. The constructors
 * store their arguments and call init, which builds each Paint and caches text heights from the
 * display density and the android: attributes. Each onDraw takes the reading from
 * PRESSURE.Pressure and hands the canvas to Draw. Draw recomputes all geometry from the measured
 * size, so only the paints carry over between frames.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public  class PressureWatch extends View {

	private Context context;
	private AttributeSet attrs;
	private int defStyle;
	
	private float Marker_Height;
	private Paint Marker_Paint;

	private int Text_Size = 88;
	private Paint Text_Paint;
	private int Text_Height;
	
	private Paint Line_Paint;
	
	private Paint BackgroundPaint;
	private  int textColor;
	private  int background;
	
	
	private int Value_Height;
	
	private Paint Title_Paint;
	private int Title_Height;
	private Paint Circle_Paint;
	
	private  TextPaint Value_Paint;
	private TextPaint Name_Paint;
	
	private int View_Height;
	private int View_Width;
	private float Density;
	private RectF rect;
	
	private  String Fahrenheit_Text;
	private  String Centigrade_Text;
	private  String Pressure_Text;
	private  String Altitude_Text;
	private String Humidity_Text;
	
	private float value;

	private static int COLOR_GOLD = 0xffffd700;
	private static int COLOR_Black = 0xff000000;
	private static int COLOR_White = 0xffffffff;
	private static int COLOR_DarkSlateGray = 0xff2f4f4f;
	
	private static int COLOR_LightCyan = 0xffe0ffff;
	private static int COLOR_Crimson = 0xffdc143c;

	private  static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";  
	
	private DecimalFormat Decimal_Format;
	
public PressureWatch(Context context) {
	super(context);
	this.context = context;
	this.attrs = null;
	this.defStyle = 0;
	init(context,attrs);
}

public PressureWatch(Context context, AttributeSet attrs) {
	super(context,attrs);
	this.context = context;
	this.attrs = attrs;
	this.defStyle = 0;

	init(context,attrs);
}

public PressureWatch(Context context, AttributeSet attrs, int defStyle) {
	super(context,attrs,defStyle);
	this.context = context;
	this.attrs = attrs;
	this.defStyle = defStyle;
	
	init(context,attrs);
}

/**
 * Returns half the font's full height plus 2 dp, since (bottom + top) / 2 - top equals (bottom -
 * top) / 2; with top = -20, bottom = 5 and density 2 this is (int) 12.5 = 12, plus 4, giving 16.
 */
private int GetTextHeight(Paint S_Paint) {
	Paint.FontMetrics Font_Metrics;
	int Y_Pos;
	Font_Metrics = S_Paint.getFontMetrics();
	Y_Pos = (int) ((Font_Metrics.bottom + Font_Metrics.top)/2- Font_Metrics.top);
	return (int) (Y_Pos+2*Density);
}

private boolean init(Context context,AttributeSet attrs) {
	
	Resources resources = context.getResources();  

	// Without XML attributes the dial is white on black with 22 px text; otherwise the android:
	// textColor, background and textSize attributes are read as plain integers with those same
	// defaults, and either branch replaces the field's initial 88.
	if (attrs==null) {
		this.textColor=COLOR_White;  
		this.background = COLOR_Black;
		this.Text_Size=22;
	} else if (attrs!=null) {
	
		this.textColor = attrs.getAttributeIntValue(ANDROID_NAMESPACE,"textColor",COLOR_White);  
		this.background = attrs.getAttributeIntValue(ANDROID_NAMESPACE,"background",COLOR_Black);
		this.Text_Size=attrs.getAttributeIntValue(ANDROID_NAMESPACE,"textSize",22);
	}

	BackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	BackgroundPaint.setColor(background);

	Density = resources.getDisplayMetrics().density;
	Decimal_Format = new DecimalFormat("#00"); 
	
	Marker_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Marker_Paint.setColor(Color.WHITE);
	Marker_Paint.setStrokeWidth((float)(1.0*Density));
	Marker_Height = (int) (10*Density);

	Text_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Text_Paint.setTextSize(Text_Size);
	Text_Paint.setColor(textColor);
	Text_Paint.setTextAlign(Paint.Align.CENTER);
	Text_Height =GetTextHeight(Text_Paint);

	Line_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Line_Paint.setColor(Color.WHITE);
	Line_Paint.setStrokeWidth(2*Density);

	Title_Paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	Title_Paint.setTextSize(90*Density);
	Title_Paint.setColor(COLOR_DarkSlateGray);
	Title_Paint.setTextAlign(Paint.Align.CENTER);
	Title_Height =GetTextHeight(Title_Paint);
	
	Circle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Circle_Paint.setColor(Color.WHITE);
	Circle_Paint.setStyle(Paint.Style.FILL);
	Circle_Paint.setStrokeWidth(2*Density);
	
	Name_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	Name_Paint.setColor(textColor);
	Name_Paint.setTextSize((10*Density));
	Name_Paint.setTextAlign(Paint.Align.RIGHT);
	
	Value_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	Value_Paint.setColor(textColor);
	Value_Paint.setTextSize((25*Density));
	Value_Paint.setTextAlign(Paint.Align.RIGHT);

	Value_Height =GetTextHeight(Value_Paint);
	
	
	rect = new RectF();
	
	Fahrenheit_Text = context.getString(R.string.fahrenheit);
	Centigrade_Text = context.getString(R.string.centigrade);
	Pressure_Text = context.getString(R.string.pressure);
	Altitude_Text = context.getString(R.string.altitude);
	Humidity_Text = context.getString(R.string.humidity);
	
	return true;
}

/**
 * Stores the reading and schedules a redraw; onDraw then overwrites value with PRESSURE.Pressure,
 * so what the dial shows comes from that field.
 */
public void SetValue(float value) {
	this.value=value;
	invalidate();
};


@Override
protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(h, w, oldh, oldw);
}

@Override
protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(heightMeasureSpec, widthMeasureSpec);
	setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
}

@Override
protected void onDraw(Canvas canvas) {
	value = PRESSURE.Pressure;
	Draw(canvas);

};

/**
 * The radius is half the smaller side and the base tick length is Radius / 20, so a 400 x 600 view
 * gives centre (200, 300), radius 200 and 10 px ticks. The outer save is paired with the final
 * restore, while the inner save/restore pairs keep the scale rotation and the needle rotation
 * apart.
 */
private void Draw(Canvas canvas) {
	int Value;
	float Radius;
	float Marker_Height;
	String Text;
	float X1,Y1,X2,Y2;
	float View_CenterX;
	float View_CenterY;

	
	
	canvas.save();

	View_Height = getMeasuredHeight();
	View_Width = getMeasuredWidth();
	
	View_CenterX = View_Width/2;
	View_CenterY = View_Height/2;

	Radius = Math.min(View_CenterX, View_CenterY);
	Marker_Height = Radius/20;
	
	canvas.save();
	// Every mark is drawn straight above the centre and the canvas is turned between marks;
	// starting at -180 puts 0 at the bottom, and each of the 108 steps of 3 degrees turns
	// clockwise, so 1080 lands 324 degrees on and the scale leaves a 36 degree gap.
	canvas.rotate(-180,View_CenterX,View_CenterY);
	
	for (Value=0;Value<=1080;Value+=10) {
		// Marks up to the current reading are opaque, and later ones are half transparent.
		if (value>=Value) {
			Text_Paint.setAlpha(255);
			Marker_Paint.setAlpha(255);
		} else {
			Text_Paint.setAlpha(128);
			Marker_Paint.setAlpha(128);
		}
		// Numbers appear every 50 hPa just inside the rim and turn with the canvas.
		if ((Value%50)==0) {
			X1=View_CenterX;
			Y1=View_CenterY-Radius+Text_Height;
			Text = String.valueOf(Value);
			canvas.drawText(Text, X1, Y1, Text_Paint);
		}
		
		X1=View_CenterX;
		Y1=View_CenterY-Radius+Text_Height+2*Density;
		X2=View_CenterX;
		// Tick length is 2 x the base at each 100, 1.5 x at each other 50, and 1 x elsewhere.
		if ((Value%100)==0)
			Y2=Y1+2*Marker_Height;
		else if ((Value%100)==50)
			Y2=(float) (Y1+1.5*Marker_Height);
		else
			Y2=Y1+Marker_Height;
			
		canvas.drawLine(X1, Y1, X2, Y2, Marker_Paint);
		
		canvas.rotate(3,View_CenterX,View_CenterY);
	}
	
	canvas.restore();
	
	canvas.drawCircle(View_CenterX,View_CenterY, Radius/20, Circle_Paint);
	

	canvas.save();
	// The needle uses the same mapping as the scale, -180 + value / 10 * 3 degrees, so 1013 hPa
	// turns it 123.9 degrees, 0.9 degree past the mark for 1010.
	canvas.rotate(-180+value/10*3,View_CenterX,View_CenterY);
	X1=View_CenterX;
	// The needle starts just inside the longest ticks and ends at the centre dot.
	Y1=View_CenterY-Radius+Text_Height+2*Marker_Height+5*Density;
	X2=View_CenterX;
	Y2=View_CenterY;
		
	canvas.drawLine(X1, Y1, X2, Y2, Line_Paint);
	
	canvas.restore();
	
	// String.format uses the default locale, so the decimal separator may be a comma.
	Text = String.format("%.2f", value);
	
	Value_Paint.setTextAlign(Paint.Align.RIGHT);
	Name_Paint.setTextAlign(Paint.Align.RIGHT);
	

	// Both texts are right aligned to the view's right edge; the label's baseline sits at half a
	// value-line height and the reading's at two.
	canvas.drawText(Pressure_Text + ":(hPa)", View_Width, Value_Height/2, Name_Paint);
	canvas.drawText(Text, View_Width, Value_Height*2, Value_Paint);
	canvas.restore();

	
}
}
