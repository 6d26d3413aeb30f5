package com.nortaro.xfa.core.domain.utilities;

import java.util.Comparator;

import com.nortaro.xfa.core.domain.sample.IAllele;

/**
 * Orders alleles by ascending size in base pairs, so the first is allele X and the second allele Y.
 */
public class AlleleSorterByBasepairs implements Comparator<IAllele> {

	public int compare(IAllele o1, IAllele o2) {
		return Double.compare(o1.getSize(), o2.getSize());
	}
}
