// Stand-in for the location service library: a position.
package com.uc108.mobile.lbs;

public class PositionData {
	public double latitude;
	public double longitude;
}
