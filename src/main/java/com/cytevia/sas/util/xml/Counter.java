/*
 * Mutable int shared through recursive findNode calls to count down the wanted occurrence.
 */
package com.cytevia.sas.util.xml;

class Counter
{
	
	int iValue = 0;

	public Counter(int iInitValue)
	{
		iValue = iInitValue;
	}
	
	public int Decrement()
	{
		iValue--;
		return iValue;
	}
	
	public int Increment()
	{
		iValue++;
		return iValue;
	}	

	public int intValue()
	{
		return iValue;
	}	
}
