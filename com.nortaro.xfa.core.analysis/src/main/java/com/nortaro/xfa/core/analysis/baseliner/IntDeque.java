package com.nortaro.xfa.core.analysis.baseliner;

/**
 * 
 *         deque
 */
class IntDeque {
	/**
	 * Holds indices into values whose values decrease from left to right, so deque[left] is the
	 * window maximum. Each index is pushed at most once, so maxSize slots suffice.
	 */
	double	values[];
	int		deque[], maxSize, left, right;

	public IntDeque(double[] vals, int maxSize) {
		left = 0;
		right = -1;
		this.maxSize = maxSize;
		deque = new int[this.maxSize];
		values = vals;
	}

	/**
	 * push back
	 * 
	 * @param k
	 *            index to append
	 */
	void pushRight(int k) {
		right++;
		deque[right] = k;
	}

	/**
	 * increase index left
	 * 
	 * @param k
	 *            current left index
	 * @return increased index
	 */
	int increment_l(int k) {
		k++;
		if ((0 <= k) && (k < maxSize)) {
			// Indices in the deque increase from left to right, so only the front can fall below
			// the new lower bound k.
			if (deque[left] < k)
				left++; // remove left
		}
		return k;
	}

	/**
	 * increase index right
	 * 
	 * @param k
	 *            current right index
	 * @return increased index
	 */
	int increment_r(int k) {
		k++;
		if ((0 <= k) && (k < maxSize)) {
			double d = values[k];
			while ((left <= right) && (values[deque[right]] <= d))
				right--; // remove right
			pushRight(k); // push back
		}
		return k;
	}

	int max() {
		return deque[left];
	}
}
