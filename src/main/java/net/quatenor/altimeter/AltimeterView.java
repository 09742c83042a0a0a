/*
 * Renders an altitude and pressure instrument onto a custom Android view. Callers push readings
 * through SetAltitude, SetPressure and SetDrawHorizon, which store the value and invalidate, so
 * onDraw later rebuilds the whole picture from those fields. init builds the Paint objects once
 * from the XML attributes and the screen density, and Draw reuses those paints and the shared path
 * on every frame. On the left, an altitude tape is labelled every hundred units. A pointer box
 * with rolling hundreds, tens and ones digits slides against that tape by the altitude's remainder
 * within the hundred. On the right, a fixed 0 to 1080 hPa scale carries a pointer at the current
 * pressure.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class AltimeterView
    extends
	View
{
    private static final String	ANDROID_NAMESPACE	= "http://schemas.android.com/apk/res/android";
    private static int			COLOR_GOLD			= 0xffffD700;
    private static int			COLOR_Black			= 0xff000000;
    private static int			COLOR_White			= 0xffffffff;
    private static int			COLOR_DarkSlateGray	= 0xff2F4F4F;
    private static int			COLOR_LightCyan		= 0xffE0FFFF;
    private static int			COLOR_Crimson		= 0xffDC143C;
    private Context			context;
    private AttributeSet		attrs;
    private int 		        defStyle;
    private int				textColor;
    private int				background;
    /**
     * Half the text paint's full font extent plus 2dp, set in init; Draw adds half of it to a
     * tick's y so the label is vertically centred on the tick.
     */
    private int				Text_Height;
    /**
     * Pixel width of one "0" in Text_Paint; the pressure pointer's size and offsets are multiples
     * of it.
     */
    private int				Text_Width;
    private TextPaint			Text_Paint;
    private Paint				Marker_Paint;
    private int				Text_Size			= 88;
    private Paint				BackgroundPaint;
    private float				Density;
    private Paint				Line_Paint;
    private int 		        View_Height;
    private int 		        View_Width;
    private Paint				Title_Paint;
    private int 		        Title_Height;
    private Paint				Circle_Paint;
    private TextPaint			Value_Paint;
    /**
     * Width of one "0" in Value_Paint, used as the digit cell for the rolling altitude readout and
     * for the pointer box around it.
     */
    private int 		        Value_Width;
    private int 		        Value_Height;
    private TextPaint			Name_Paint;
    private DecimalFormat   	Decimal_Format;
    /**
     * Unit selector stored by SetAltitude; Draw prints "m" when it equals PRESSURE.MODE_M and "ft"
     * otherwise.
     */
    private float				mode;
    private Paint				Sky_Paint;
    private Paint				Ground_Paint;
    private int 		        Sky_Color;
    private int 		        Ground_Color;
    private Paint				Horizon_Paint;
    private float				Marker_Height;
    private RectF				rect;
    private Path				path;
    private String				Temperature_Text;
    private String				Fahrenheit_Text;
    private String				Centigrade_Text;
    private String				Pressure_Text;
    private String				Altitude_Text;
    private String				Humidity_Text;
    private boolean				Draw_Horizon		= false;
    private float				Altitude			= 0.0f;
    /**
     * Starts at standard sea-level pressure, 1013.25 hPa, so the pressure pointer has a position
     * before the first SetPressure call.
     */
    private float				Pressure			= SensorManager.PRESSURE_STANDARD_ATMOSPHERE;
    private float			    BASE			    = 100.0f;
    public AltimeterView(Context context) {
	super(context);
	this.context = context;
	attrs = null;
	defStyle = 0;
	init(context, attrs);
    }
    public AltimeterView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.context = context;
	this.attrs = attrs;
	defStyle = 0;
	init(context, attrs);
    }
    public AltimeterView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.context = context;
	this.attrs = attrs;
	this.defStyle = defStyle;
	init(context, attrs);
    }
    /**
     * (bottom + top) / 2 - top reduces to (bottom - top) / 2, half the font's full extent, and 2dp
     * is then added; e.g. top -30, bottom 8 and density 2 give 19 + 4 = 23.
     */
    private int GetTextHeight(Paint paint) {
	Paint.FontMetrics Font_Metrics = paint.getFontMetrics();
	int Height = (int) ((Font_Metrics.bottom + Font_Metrics.top) / 2 - Font_Metrics.top);
	return (int) (Height + Density * 2);
    }
    private int GetTextWidth(Paint paint,
	    String text) {
	return (int) paint.measureText(text);
    }
    /**
     * Without attributes the view uses white text on black at size 32. With attributes, textColor,
     * background and textSize are read as raw integers from the android namespace with the same
     * fallbacks, and textSize is then used as pixels with no density scaling. Always returns true.
     */
    private boolean init(Context context,
	AttributeSet attrs)
    {
	Resources resources = context.getResources();
	if (attrs == null) {
	    textColor = COLOR_White;
	    background = COLOR_Black;
	    Text_Size = 32;
	} else if (attrs != null) {
	    textColor = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textColor", COLOR_White);
	    background = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "background", COLOR_Black);
	    Text_Size = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textSize", 32);
	}
	BackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	BackgroundPaint.setColor(background);
	// Density must be read before the paints below, since their stroke widths, text sizes and the
	// measured heights all scale with it.
	Density = resources.getDisplayMetrics().density;
	Decimal_Format = new DecimalFormat("#00");
	Marker_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Marker_Paint.setColor(COLOR_White);
	Marker_Paint.setStrokeWidth(Density * 2);
	Marker_Paint.setStyle(Style.STROKE);
	Marker_Height = (int) (Density * 10);
	Text_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	Text_Paint.setTextSize(Text_Size);
	Text_Paint.setColor(textColor);
	Text_Paint.setTextAlign(Paint.Align.LEFT);
	Text_Height = GetTextHeight(Text_Paint);
	Text_Width = GetTextWidth(Text_Paint, "0");
	Line_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Line_Paint.setColor(COLOR_White);
	Line_Paint.setStrokeWidth(Density * 2);
	Title_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Title_Paint.setTextSize(Density * 90);
	Title_Paint.setColor(COLOR_DarkSlateGray);
	Title_Paint.setTextAlign(Paint.Align.CENTER);
	Title_Height = GetTextHeight(Title_Paint);
	Circle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Circle_Paint.setColor(COLOR_White);
	Circle_Paint.setStyle(Style.FILL);
	Circle_Paint.setStrokeWidth(Density * 2);
	Name_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	Name_Paint.setColor(textColor);
	Name_Paint.setTextSize(Density * 10);
	Name_Paint.setTextAlign(Paint.Align.RIGHT);
	Value_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	Value_Paint.setColor(textColor);
	Value_Paint.setTextSize(Density * 30);
	Value_Paint.setTextAlign(Paint.Align.RIGHT);
	Value_Height = GetTextHeight(Value_Paint);
	Value_Width = GetTextWidth(Value_Paint, "0");
	Sky_Color = Color.rgb(92, 148, 252);
	Sky_Paint = new Paint();
	Sky_Paint.setColor(Sky_Color);
	Ground_Color = Color.rgb(0, 192, 2);
	Ground_Paint = new Paint();
	Ground_Paint.setColor(Ground_Color);
	Horizon_Paint = new Paint();
	Horizon_Paint.setColor(COLOR_Black);
	Horizon_Paint.setStrokeWidth(Density * 5);
	Horizon_Paint.setStyle(Style.FILL);
	Fahrenheit_Text = context.getString(R.string.fahrenheit);
	Centigrade_Text = context.getString(R.string.centigrade);
	Pressure_Text = context.getString(R.string.pressure);
	Altitude_Text = context.getString(R.string.altitude);
	Humidity_Text = context.getString(R.string.humidity);
	Temperature_Text = context.getString(R.string.temperature);
	rect = new RectF();
	path = new Path();
	return true;
    }
    @Override
    protected void onSizeChanged(int w,
	int h,
	int oldw,
	int oldh) {
	super.onSizeChanged(h, w, oldh, oldw);
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
	int heightMeasureSpec) {
	super.onMeasure(heightMeasureSpec, widthMeasureSpec);
	setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
    /**
     * Stores the reading and the unit mode, then invalidates so onDraw repaints with them; mode is
     * kept as a float and compared against PRESSURE.MODE_M.
     */
    public void SetAltitude(int mode, float Altitude)
    {
	this.Altitude = Altitude;
	this.mode = mode;
	this.invalidate();
    }
    /**
     * The value is placed on the 0 to 1080 hPa scale drawn on the right, and it is truncated to an
     * integer only for its label.
     */
    public void SetPressure(float Pressure)
    {
	this.Pressure = Pressure;
	this.invalidate();
    }
    /**
     * Toggles the sky and ground backdrop that Draw paints behind the altitude tape.
     */
    public void SetDrawHorizon(boolean IsDraw)
    {
	Draw_Horizon = IsDraw;
	this.invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
	Draw(canvas);
    }
    /**
     * Returns the digit (|n| + k) mod 10 for the rolling drums. Adding 100 keeps b non-negative
     * for k down to -100, so the truncating division still yields 0 to 9; e.g. n 9 with k 3 gives
     * 112 and so 2, and n 0 with k -3 gives 97 and so 7. The sign of n is dropped.
     */
    private int add(int n,
	int k)
    {
	int a = Math.abs(n) + 100;
	int b = a + k;
	int c = b - (b / 10) * 10;
	return c;

    }
    /**
     * Draws everything from the current fields on each invalidation. The outer save and restore
     * bracket the frame, and each clipped digit block has its own pair so a clip never leaks into
     * later drawing.
     */
    private void Draw(Canvas canvas) {
	float X1, Y1, X2, Y2, x, y;
	canvas.save();
	View_Height = getMeasuredHeight();
	View_Width = getMeasuredWidth();
	float CenterX = View_Width / 2, CenterY = View_Height / 2;
	float unit = Math.min(CenterX, CenterY) / 20.0f;
	// With itemY at a hundredth of the height, tape rows i from -50 to 50 span the full view;
	// itemX is the tick length unit.
	float itemX = View_Width / 50.0f, itemY = View_Height / 100.0f;
	int i, ii;
	Text_Paint.setAlpha(255);
	Marker_Paint.setAlpha(255);
	if (Altitude < 10) {
	    BASE = 1;
	} else if (Altitude < 100) {
	    BASE = 10;
	} else if (Altitude < 1000) {
	    BASE = 100;
	} else if (Altitude < 10000) {
	    BASE = 1000;
	} else if (Altitude < 100000) {
	    BASE = 10000;
	} else {
	    BASE = 100000;
	}
	/* altitude view */
	{
	    Text_Paint.setTextAlign(Align.LEFT);
	    Value_Width = GetTextWidth(Value_Paint, "0");
	    /* draw ground and sky */
	    float Altitude0 = (int) Altitude - (int) Altitude / 100 * 100;
	    // Altitude0 is the truncated altitude's remainder within its hundred, with the sign kept:
	    // 1234.7 gives 34 and -34.7 gives -34. The tape puts 100 units across 10 rows, so it is
	    // scaled by a tenth of itemY per unit; this is how far the current altitude sits above the
	    // hundred mark at the centre, and 34 gives 3.4 rows.
	    float vdif = (10 * itemY / 100) * Altitude0;
	    // The horizon is drawn at the pointer's height, so ground fills everything below the
	    // current altitude position.
	    if (Draw_Horizon) {
		y = CenterY - vdif;
		canvas.drawRect(0, 0, View_Width, View_Height, Sky_Paint);
		canvas.drawRect(0, y, View_Width, View_Height, Ground_Paint);
		canvas.drawLine(0, y, View_Width, y, Horizon_Paint);
	    }
	    /* draw altitude background marker */
	    Text_Paint.setTextAlign(Align.LEFT);
	    // Every even row gets a short tick, and every tenth row gets a long tick with a label.
	    // Labels step 100 units per ten rows, with upward being higher, so for 1234.7 the centre
	    // reads 1200, ten rows up reads 1300 and ten rows down reads 1100.
	    for (i = 50; i >= -50; i--) {
		if (i % 2 == 0) {
		    X1 = 0;
		    Y1 = CenterY + i * itemY;
		    X2 = itemX;
		    Y2 = Y1;
		    canvas.drawLine(X1, Y1, X2, Y2, Marker_Paint);
		}
		if (i % 10 == 0) {
		    X1 = 0;
		    Y1 = CenterY + i * itemY;
		    X2 = itemX + itemX;
		    Y2 = Y1;
		    canvas.drawLine(X1, Y1, X2, Y2, Marker_Paint);
		    x = itemX + itemX;
		    y = CenterY + i * itemY + Text_Height / 2;
		    ii = (int) Altitude / 100 * 100 - i * 10;
		    canvas.drawText(String.valueOf(ii), x, y, Text_Paint);
		}
	    }
	}
	/* current altitude value */
	{
	    // The pointer box uses the same y as the horizon, and its tip lies six digit cells left of
	    // centre. A narrow band of ±1.5 value heights holds the hundreds, and a wider band of ±3
	    // heights right of centre holds the tens and ones. The box is filled black, then outlined.
	    x = CenterX - Value_Width * 6;
	    float Altitude0 = (int) Altitude - (int) Altitude / 100 * 100;
	    float vdif = (10 * itemY / 100) * Altitude0;
	    y = CenterY - vdif;
	    path.reset();
	    path.moveTo(x, y);
	    path.lineTo(CenterX - Value_Width * 4, y - Value_Height * 1.5f);
	    path.lineTo(CenterX, y - Value_Height * 1.5f);
	    path.lineTo(CenterX, y - Value_Height * 3);
	    path.lineTo(CenterX + Value_Width * 4, y - Value_Height * 3);
	    path.lineTo(CenterX + Value_Width * 4, y + Value_Height * 3);
	    path.lineTo(CenterX, y + Value_Height * 3);
	    path.lineTo(CenterX, y + Value_Height * 1.5f);
	    path.lineTo(CenterX - Value_Width * 4, y + Value_Height * 1.5f);
	    path.close();
	    canvas.drawPath(path, Horizon_Paint);
	    canvas.drawPath(path, Marker_Paint);
	}
	/* altitude value in hundreds */
	{
	    canvas.save();
	    float Altitude0 = (int) Altitude - (int) Altitude / 100 * 100;
	    float vdif = (10 * itemY / 100) * Altitude0;
	    y = CenterY - vdif;
	    canvas.clipRect(0, y - Value_Height * 1.5f, CenterX, y + Value_Height * 1.5f);
	    Value_Paint.setTextAlign(Align.RIGHT);
	    // Rows i = -3..3 are spaced a text height plus 5dp apart. Row i shows the hundreds minus
	    // i, so rows above the centre show larger values, as on the tape.
	    for (i = -3; i <= 3; i++) {
		x = CenterX;
		y = CenterY - vdif + Value_Height / 2;
		y += i * (Value_Height + Density * 5);
		ii = (int) Altitude / 100 - i;
		// Integer division truncates toward zero, so altitudes above -100 and below 0 have zero
		// hundreds; "-0" keeps the sign visible.
		if (Altitude < 0 && ii == 0) {
		    canvas.drawText("-" + String.valueOf(ii), x, y, Value_Paint);
		} else {
		    canvas.drawText(String.valueOf(ii), x, y, Value_Paint);
		}

	    }
	    canvas.restore();
	}
	/* altitude tens digit */
	{
	    canvas.save();
	    float Altitude0 = (int) Altitude - (int) Altitude / 100 * 100;
	    float vdif = (10 * itemY / 100) * Altitude0;
	    y = CenterY - vdif;
	    // Tens and ones share the wider right band, so more of their neighbouring rows stay
	    // visible, rolling like a drum.
	    canvas.clipRect(CenterX, y - Value_Height * 3, View_Width, y + Value_Height * 3);
	    Value_Paint.setTextAlign(Align.RIGHT);
	    for (i = -3; i <= 3; i++) {
		x = CenterX + Value_Width;
		y = CenterY - vdif + Value_Height / 2;
		y += i * (Value_Height + Density * 5);
		// Tens digit of the truncated remainder: 1234.7 gives 34 and so 3, and the rows then show
		// 6 down to 0 from top to bottom. A negative altitude yields a negative digit, whose sign
		// add drops.
		ii = (int) (Altitude - (int) Altitude / 100 * 100) / 10;
		canvas.drawText(String.valueOf(add(ii, -i)), x, y, Value_Paint);
	    }
	    canvas.restore();
	}
	/* altitude ones digit */
	{
	    canvas.save();
	    float Altitude0 = (int) Altitude - (int) Altitude / 100 * 100;
	    float vdif = (10 * itemY / 100) * Altitude0;
	    y = CenterY - vdif;
	    canvas.clipRect(CenterX, y - Value_Height * 3, View_Width, y + Value_Height * 3);
	    Value_Paint.setTextAlign(Align.RIGHT);
	    for (i = -3; i <= 3; i++) {
		x = CenterX + Value_Width * 2;
		y = CenterY - vdif + Value_Height / 2;
		y += i * (Value_Height + Density * 5);
		// Ones digit: 1234.7 minus 1230 truncates to 4, and -34.7 gives -4, whose sign add drops.
		// Rows wrap through add, so 0 is shown above 9.
		ii = (int) (Altitude - (int) Altitude / 10 * 10);
		canvas.drawText(String.valueOf(add(ii, -i)), x, y, Value_Paint);
	    }
	    canvas.restore();
	}
	/* altitude unit label */
	{
	    x = CenterX + Value_Width * 2;
	    float Altitude0 = (int) Altitude - (int) Altitude / 100 * 100;
	    float vdif = (10 * itemY / 100) * Altitude0;
	    y = CenterY - vdif + Value_Height / 2;
	    Value_Paint.setTextAlign(Align.LEFT);
	    if (mode == PRESSURE.MODE_M) {
		canvas.drawText("m", x, y, Value_Paint);
	    } else {
		canvas.drawText("ft", x, y, Value_Paint);
	    }
	}
	// The pressure scale switches to 1080 rows over the full height, one row per hPa, with 0 at
	// the bottom edge.
	itemX = View_Width / 50.0f;
	itemY = View_Height / 1080.0f;
	Text_Paint.setTextAlign(Align.RIGHT);
	/* draw pressure background marker */
	{
	    // Ticks run every 10 hPa from 0 to 1070. They are long and labelled at each 100, medium
	    // and labelled at each other 50, and short otherwise; labels are right-aligned three tick
	    // units from the right edge.
	    for (i = 0; i < 1080; i += 10) {
		if (i % 100 == 0) {
		    X1 = View_Width;
		    Y1 = View_Height - i * itemY;
		    X2 = View_Width - 3 * itemX;
		    Y2 = Y1;
		    canvas.drawLine(X1, Y1, X2, Y2, Marker_Paint);
		    x = View_Width - 3 * itemX;
		    y = View_Height - i * itemY + Text_Height / 2;
		    canvas.drawText(String.valueOf(i), x, y, Text_Paint);
		} else if (i % 50 == 0) {
		    X1 = View_Width;
		    Y1 = View_Height - i * itemY;
		    X2 = View_Width - 2 * itemX;
		    Y2 = Y1;
		    canvas.drawLine(X1, Y1, X2, Y2, Marker_Paint);
		    x = View_Width - 3 * itemX;
		    y = View_Height - i * itemY + Text_Height / 2;
		    canvas.drawText(String.valueOf(i), x, y, Text_Paint);
		} else if (i % 10 == 0) {
		    X1 = View_Width;
		    Y1 = View_Height - i * itemY;
		    X2 = View_Width - itemX;
		    Y2 = Y1;
		    canvas.drawLine(X1, Y1, X2, Y2, Marker_Paint);
		}
	    }
	}
	/* current pressure value */
	{
	    x = View_Width - Text_Width * 2;
	    // Higher pressure sits higher: 1013.25 hPa on a 1080-pixel-tall view gives a y of 66.75.
	    y = View_Height - Pressure * itemY;
	    // The pointer tip sits two digit widths from the right edge, and its body runs ten digit
	    // widths to the left, one text height above and below.
	    path.reset();
	    path.moveTo(x, y);
	    path.lineTo(x - Text_Width * 1, y - Text_Height * 1);
	    path.lineTo(x - Text_Width * 10, y - Text_Height * 1);
	    path.lineTo(x - Text_Width * 10, y);
	    path.lineTo(x - Text_Width * 10, y + Text_Height * 1);
	    path.lineTo(x - Text_Width * 1, y + Text_Height * 1);
	    path.close();
	    canvas.drawPath(path, Horizon_Paint);
	    canvas.drawPath(path, Marker_Paint);
	}
	/* current pressure text */
	{
	    x = View_Width - Text_Width * 3;
	    y = View_Height - Pressure * itemY + Text_Height / 2;
	    Text_Paint.setTextAlign(Align.RIGHT);
	    // Truncates rather than rounds, so 1013.25 prints as 1013(hPa).
	    canvas.drawText(String.valueOf((int) Pressure) + "(hPa)", x, y, Text_Paint);
	}
	canvas.restore();
    }
}
