/*
 * Reads the first thermal zone's temperature from sysfs and turns millidegrees into degrees
 * Celsius, so a line of 45000 gives 45.0.
 */
package net.quatenor.altimeter;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU readings from the kernel.
 */
class CPU
{
	private static final String THERMAL_ZONE = "/sys/class/thermal/thermal_zone0/temp";

	/**
	 * The kernel gives millidegrees Celsius; 0 where the file can't be read.
	 */
	public static float GetCurCpuTemperature()
	{
		float value = 0;
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(THERMAL_ZONE));
			try
			{
				// An empty file makes readLine give null, and the exception from that is caught
				// like a read failure, so the result stays 0.
				value = Float.parseFloat(reader.readLine().trim()) / 1000.0f;
			}
			finally
			{
				// Runs even when parsing throws, so the reader is closed before the catch prints
				// the trace.
				reader.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}
}
