/*
 * Keeps flags in the low 32 bits of a public long. The setters accept bit numbers 0 to 31 only,
 * and GetBit underlies every read, including IsMatch, IsAllMatch and GetFirstBitnum.
 */
package com.tordetec.mobileums.integrate.net;

public class Bitmask
{
	public long mask;

	public Bitmask()
	{
		this.mask = 0x00;
	}

	public Bitmask(long s)
	{
		this.mask = s;
	}

	private static int MAX_BIT_RANGE()
	{
		return 32;
	}

	private static int MSB()
	{
		return MAX_BIT_RANGE() - 1;
	}

	private static int LSB()
	{
		return 0;
	}

	public void SetBit(int num, boolean value)
	{
		if (num < 0 || num >= MAX_BIT_RANGE())
		{
			// Out-of-range bit numbers are ignored silently.
			return;
		}

		// The 1L literal keeps the shift in long arithmetic.
		long bitmask = 1L << num;

		if (value)
		{
			this.mask |= bitmask;
		}
		else
		{
			this.mask &= ~bitmask;
		}
	}

	public void SetBits(boolean value, int nStartBitNum, int nEndBitNum)
	{
		// A negative start or end falls back to LSB or MSB. The range is half-open, so
		// SetBits(true, 2, 5) sets bits 2, 3 and 4, and a start equal to the end changes nothing.
		if (nStartBitNum <= -1)
		{
			nStartBitNum = LSB();
		}
		if (nEndBitNum <= -1)
		{
			nEndBitNum = MSB();
		}

		if (nStartBitNum < 0 || nEndBitNum > MAX_BIT_RANGE() || nStartBitNum >= nEndBitNum)
		{
			return;
		}

		for (int i = nStartBitNum; i < nEndBitNum; ++i)
		{
			SetBit(i, value);
		}
	}

	public boolean GetBit(int num)
	{
		return (this.mask & (1 << num)) != 0;
	}

	// Returns -1 when no bit matches.
	public int GetFirstBitnum(boolean value, boolean bFrontFlag)
	{
		int nIndex = -1;
		if (bFrontFlag)
		{
			for (int i = LSB(); i < MSB(); ++i)
			{
				if (IsMatch(i, value))
				{
					nIndex = i;
					break;
				}
			}
		}
		else
		{
			for (int i = MSB(); i >= LSB(); --i)
			{
				if (IsMatch(i, value))
				{
					nIndex = i;
					break;
				}
			}
		}
		return nIndex;
	}

	public boolean IsMatch(int bitnum, boolean value)
	{
		return GetBit(bitnum) == value;
	}

	public boolean IsAllMatch(boolean value, int start, int end)
	{
		boolean bRet = false;

		// An end of 0 returns false, even though an empty range has no mismatch.
		if (end == 0)
		{
			return bRet;
		}

		for (int i = start; i < end; ++i)
		{
			if (!IsMatch(i, value))
			{
				return bRet;
			}
		}

		bRet = true;

		return bRet;
	}
}
