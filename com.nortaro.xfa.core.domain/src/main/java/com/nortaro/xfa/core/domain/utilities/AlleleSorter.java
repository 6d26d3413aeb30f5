package com.nortaro.xfa.core.domain.utilities;

/**
 * Orders allele history records by ascending size. Collections.sort is stable, so records of
 * equal size (a deletion and its deletion tag) keep their order.
 */
public class AlleleSorter extends AlleleSorterByBasepairs {
}
