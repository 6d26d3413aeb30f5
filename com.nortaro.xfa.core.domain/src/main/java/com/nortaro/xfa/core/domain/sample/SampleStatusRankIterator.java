/*
 * Walks the set bits of the given BitSet in ascending index order, keeping a cursor one past the
 * last index returned so remove can clear that bit in the caller's set.
 */
package com.nortaro.xfa.core.domain.sample;

import java.util.BitSet;
import java.util.Iterator;

public class SampleStatusRankIterator implements Iterator<Integer>
{
  private int cursor = 0;
  private BitSet bits;

  public SampleStatusRankIterator(BitSet bits)
  {
    this.bits = bits;
  }

  public boolean hasNext()
  {
    return bits.nextSetBit(cursor)>=0;
  }

  public Integer next()
  {
    int bitNum = bits.nextSetBit(cursor);
    cursor = bitNum + 1;

    return new Integer(bitNum);
  }

  // Clears the bit last returned by next().
  public void remove() { if (cursor > 0) bits.clear(cursor - 1); }
}
