/*
 * Holds one reading with its ID and time, plus Max, Min, Begin and End kept in Celsius. The
 * getters convert to Fahrenheit when mode equals TEMPERATURE.MODE_FAHRENHEIT, so a Max of 25 comes
 * back as 77, and return the stored value for any other mode.
 */
package net.quatenor.altimeter;

class TEMP {

	long ID;
	long Time;
	float Temperature;
	float Pressure;
	float Humidity;

	float Max;
	float Min;
	float Begin;
	float End;
	
	public void clear() {
			ID=0;
			Time=0;
			Temperature=0;
			Pressure=0;
			Humidity=0;

			Max=0;
			Min=0;
			Begin=0;
			End=0;
	}
	
	public float GetMax(int mode) {
		if (mode==TEMPERATURE.MODE_FAHRENHEIT)
			return TEMPERATURE.C2F(Max);
		else
			return Max;
	}

	public float GetMin(int mode) {
		if (mode==TEMPERATURE.MODE_FAHRENHEIT)
			return TEMPERATURE.C2F(Min);
		else
			return Min;
	}
	
	public float GetBegin(int mode) {
		if (mode==TEMPERATURE.MODE_FAHRENHEIT)
			return TEMPERATURE.C2F(Begin);
		else
			return Begin;
	}
	
	public float GetEnd(int mode) {
		if (mode==TEMPERATURE.MODE_FAHRENHEIT)
			return TEMPERATURE.C2F(End);
		else
			return End;
	}
}
