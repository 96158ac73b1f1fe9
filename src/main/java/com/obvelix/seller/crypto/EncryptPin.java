/*
 * Turns a PIN of up to six characters into a six-character code by arithmetic on the PIN text.
 * getEncryptPin maps each character through four tables into four digit strings and multiplies
 * them in pairs. It then combines the two products and scales them by a fixed constant. Finally it
 * reorders six digits and swaps the first three through digit-to-letter tables. getEncryptPin
 * reads only its argument, while checkDay works from the month and year given to setDate.
 */
package com.obvelix.seller.crypto;

import java.text.DecimalFormat;

public class EncryptPin
{
	private char[] szPin = {' ',' ',' ',' ',' ',' '};
	private char[] szEncryptPin = {' ',' ',' ',' ',' ',' '};
	private long lUseHr = 0;
	private long lUseMin = 0;
	private long lUseMo = 0;
	private long lUseDay = 0;
	private long lUseYr = 0;
	
	/**
	 * Indexed by month 1 to 12, so slot 0 is padding. checkDay computes February separately.
	 */
	private static int daysPerMonth[] =
		{ 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 }; // Add 1 to leap year if needed

	/**
	 * Thirteen digits, zero-padded, so ExtractString can read six characters from offset 4 or 5:
	 * 123456789 becomes 0000123456789.
	 */
	private static DecimalFormat fmt = new DecimalFormat("0000000000000");  
	public EncryptPin()
	{
		super();
	}	
	
	public void setDate(int mo, int day, int yr)
	{
		lUseMo = mo;
		lUseYr = yr;
		lUseDay = day;
	}
	public void setDate(String mo, String day, String yr)
	{
		// new Integer throws NumberFormatException on text that is not a number, such as "Jan".
		lUseMo = new Integer(mo).longValue();
		lUseDay = new Integer(day).longValue();
		lUseYr = new Integer(yr).longValue();
	}
	/**
	 * Returns iDay if it is a valid day of the month set by setDate, otherwise 1. With month 4
	 * set, checkDay(31) gives 1 and checkDay(30) gives 30. A month outside 1 to 12 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public long checkDay(int iDay)
	{  
		int nMo = (int) lUseMo;
		int nYr = (int) lUseYr;
		byte iMaxDay = 0;
		long iHoldDay = 1;

	    if (nMo != 2)
	    {
	        iMaxDay = (byte) daysPerMonth[nMo];
	        if (iDay > 0 && iDay <= iMaxDay) 
	        	iHoldDay = iDay;
	    }
	    else
	    {
	    	// Leap-year rule: 2000 and 2024 give 29 days, while 1900 and 2023 give 28.
	    	if (nYr % 400 == 0 )
	    		iMaxDay = 29;
	    	else if (nYr % 4 == 0 &&	// leap year
	    		(nYr % 100 != 0))	// exception
	    		iMaxDay = 29;		
	    	else
	    		iMaxDay = 28;
	    	if (iDay > 0 && iDay <= iMaxDay) iHoldDay = iDay; // 29 OK in Feb
	    }
	    return iHoldDay;
	  }
	public void setTime(int nHr, int nMin)
	{		
		lUseHr = nHr;
		lUseMin = nMin;
	}
	public void setTime(String nHr, String nMin)
	{
		lUseHr = new Integer(nHr).longValue();
		lUseMin = new Integer(nMin).longValue();
	}

	/*
	 * @param szPin The PIN as a char array
	 */
	public void setPin(char[] szPin)
	{
		this.szPin = szPin;
	}
	/**
	 * Characters past the sixth are ignored, and a shorter PIN is padded with spaces. The result
	 * is three letters followed by three digits.
	 */
	public String getEncryptPin(String szTempPin)
	{
		char[] szHold = {' ',' ',' ',' ',' ',' '};
		char[] szOut = {' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' '};
		char[] szPin = {' ',' ',' ',' ',' ',' '};
	
		// Uppercasing makes "abc" and "ABC" give the same code.
		for (int i=0; i<6 && i<szTempPin.length(); i++)
		{
			szPin[i] = Character.toUpperCase(szTempPin.charAt(i));
		}
		
		// Seed for the time multiplier
		long lX36T10 = 12;
		// Has 37 entries, matching each transform table position for position. A PIN character not
		// listed here, such as '#', passes through unchanged and makes Integer.valueOf below throw
		// NumberFormatException.
		char szPinUc[] = 
			{' ','A','B','C','D','E','F','G','H','I','J','K','L','M',
			'N','O','P','Q','R','S','T','U','V','W','X','Y','Z','1',
			'2','3','4','5','6','7','8','9','0'};
		
		//First Transform Array
		char szTransform1[] = 
			{'1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1',
			 '1','1','1','1','1','1','1','1','2','2','3','4','5','6','7','8','9','1'};
		char szTransform2[] = 
			{'1','2','4','6','8','9','7','5','3','2','2','3','4','5','6','7','8','9','7',
			 '3','5','2','8','8','3','2','5','1','1','1','1','1','1','1','1','1','1'};
		char szTransform3[] = 
			{'1','1','3','8','5','1','5','3','9','1','7','2','9','3','6','1','2','8','5',
			 '6','3','1','5','7','3','9','5','1','2','1','4','1','6','1','8','1','0'};
		char szTransform4[] = 
			{'1','2','1','1','1','7','1','1','1','5','1','1','1','1','1','4','1','1','1',
			 '1','1','6','1','1','1','1','1','1','1','3','1','5','1','7','1','9','1'};
		 
		// Second Transform Array
		char szResult[] = {'0','1','2','3','4','5','6','7','8','9'};
		char szLetter1[] = {'A','G','W','I','S','Y','O','T','N','D'};
		char szLetter2[] = {'K','A','G','W','I','F','M','O','T','D'};
		char szLetter3[] = {'U','I','B','C','R','E','V','W','X','Z'};
		
		// Array to hold intermediate strings
		char[] szTmp1 = {' ',' ',' ',' ',' ',' '};
		char[] szTmp2 = {' ',' ',' ',' ',' ',' '};
		char[] szTmp3 = {' ',' ',' ',' ',' ',' '};
		char[] szTmp4 = {' ',' ',' ',' ',' ',' '};
		char[] szTmp5 = {' ',' ',' ',' ',' ',' '};
		char[] szTmp6 = {' ',' ',' ',' ',' ',' '};
		char[] szTmp7 = {' ',' ',' ',' ',' ',' '};
		char[] szTmp8 = {' ',' ',' ',' ',' ',' '};
		char[] szTmp9 = {' ',' ',' ',' ',' ',' '};
		
		// Buffers to store intermediate values
		long lBuff1 = 0;
		long lBuff2 = 0;
		long lBuff3 = 0;
		// Divisor for the third step. The pair products stay below 10^12, so they fit both the
		// long type and the 13-digit format.
		long lPinNum = 999999999L;
		
		// Map the PIN through the four transform arrays
		TransformString(szPin, szTmp1, szPinUc, szTransform1);
		TransformString(szPin, szTmp2, szPinUc, szTransform2);
		TransformString(szPin, szTmp3, szPinUc, szTransform3);
		TransformString(szPin, szTmp4, szPinUc, szTransform4);
		
		// Extract integers from each char array and convert to long
		lBuff1 = Integer.valueOf(String.valueOf(szTmp1)).longValue();
		// Parses each six-digit string as an int. Offset 4 takes the 5th to 10th characters of the
		// 13-digit product.
		lBuff2 = Integer.valueOf(String.valueOf(szTmp2)).longValue();
		lBuff3 = lBuff1 * lBuff2;
		ExtractString(4, szTmp5, fmt.format(lBuff3).toCharArray());
		
		// Do the same with the third and fourth strings
		lBuff1 = Integer.valueOf(String.valueOf(szTmp3)).longValue();
		lBuff2 = Integer.valueOf(String.valueOf(szTmp4)).longValue();
		lBuff3 = lBuff1 * lBuff2;
		// Offset 5 here takes the 6th to 11th characters instead.
		ExtractString(5, szTmp6, fmt.format(lBuff3).toCharArray());
	
		// Continue to scramble data strings
		lBuff1 = Integer.valueOf(String.valueOf(szTmp5)).longValue();
		lBuff2 = Integer.valueOf(String.valueOf(szTmp6)).longValue();
		// Integer division happens before the multiply. The largest quotient is
		// 999999*999999/999999999 = 999, so the result is 100 times a value from 0 to 999. Offset
		// 5 drops the two trailing zeros, leaving szTmp7 equal to that quotient.
		lBuff3 = 100 * (lBuff1 * lBuff2 / lPinNum);
		ExtractString(5, szTmp7, fmt.format(lBuff3).toCharArray());
	
		// Fixed multiplier built from the seed plus an offset
		lBuff1 = 12 + (1 + (60 * lX36T10 / 60)) * 100 + 300000;
		// The line above always gives 12 + 13*100 + 300000 = 301312, because lX36T10 is fixed at
		// 12. Multiplied by at most 999, it stays below 10^9.
		lBuff1 *= (Integer.valueOf(String.valueOf(szTmp7)).longValue());
		ExtractString(5, szTmp8, fmt.format(lBuff1).toCharArray());
	
		// Now scramble and pick each result char
		szTmp9[0] = szTmp8[0];
		// The result takes szTmp8 positions 0, 1, 5, 4, 2, 3 in that order.
		szTmp9[1] = szTmp8[1];
		szTmp9[2] = szTmp8[5];
		
		szTmp9[3] = szTmp8[4];
		szTmp9[4] = szTmp8[2];
		szTmp9[5] = szTmp8[3];
		
	
		// Transform three of the pin chars. Leave three intact. Remember indices 0 - 5 down
		szHold[0] = LookupChar(szTmp9[0], szResult, szLetter1);
		// Every digit appears in szResult, so each of these three always becomes the letter at the
		// same index.
		szHold[1] = LookupChar(szTmp9[1], szResult, szLetter2);
		szHold[2] = LookupChar(szTmp9[2], szResult, szLetter3);
		
		szHold[3] = szTmp9[3];
		szHold[4] = szTmp9[4];
		szHold[5] = szTmp9[5];
		
		return new String(szHold);
	}
	
	/**
	 * Copies six characters starting at loopCount. The source therefore needs at least loopCount+6
	 * characters, which the 13-digit format provides for offsets up to 7.
	 */
	public void ExtractString(int loopCount, char[] szResult, char[] szData)
	{
		for (int k=0; k<6; k++)
		{
			szResult[k] = szData[loopCount+k];
		}
		return;
	}
	
	/**
	 * Replaces each of the first six characters with the entry at its first match in szCompareTo.
	 * The break keeps a mapped value from being mapped again, and unmatched characters stay as
	 * they are. Input longer than the six-slot output throws ArrayIndexOutOfBoundsException.
	 */
	public void TransformString(char[] szInput, char[] szOutput, char[] szCompareTo, char[] szMapTo)
	{
		int icompareLen = 0;
	
		for(int i=0; i<szInput.length; i++)
		{
			szOutput[i] = szInput[i];
		}
		
		icompareLen = szCompareTo.length;
		
		for (int m=0; m<6; m++)
		{
			for(int m1=0; m1<icompareLen; m1++)
			{
				if (szOutput[m] == szCompareTo[m1])
				{
					szOutput[m] = szMapTo[m1];
					break;
				}
			}
		}
		return;
	}
	
	/**
	 * Returns the mapped character for the first match, otherwise szCh unchanged.
	 */
	public char LookupChar(char szCh, char szCompareTo[], char szMapTo[])
	{
		int icompareLen = szCompareTo.length;
		char right = szCh;
		for(int i=0; i<icompareLen; i++)
		{
			if (szCh == szCompareTo[i])
			{
				right = szMapTo[i];
				break;
			}
			else
				right = szCh;
		}
		
		return right;
	}
	 
	 /**
	  * Encodes the first command-line argument and prints the code. With no argument, args[0]
	  * throws.
	  */
	 public static void main(String[] args)
	 {
			String szTempPin = args[0];

			String szEncryptPin = "";

			EncryptPin epObj = new EncryptPin();
			szEncryptPin = epObj.getEncryptPin(szTempPin);
			System.out.println(szEncryptPin);
	 }
}
