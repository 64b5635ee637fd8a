/*
 * Draws integers in an inclusive range from a shared pool of 101 random doubles, each draw reading
 * one random slot and refilling it.
 */
package net.garrolix.solitaire13;

class RandomIntGenerator {
	private static final int BUFFER_SIZE = 101;
	private static double[] buffer = new double[BUFFER_SIZE];
	static {
		for (int i = 0; i < BUFFER_SIZE; i++)
			buffer[i] = Math.random();
	}

	private int low;
	private int high;

	public RandomIntGenerator(int l, int h) {
		low = l;
		high = h;
	}

	public int draw() {
		// With low 1, high 6 and value 0.99: 1 + (int)5.94 = 6.
		int r = low + (int)((high - low + 1) * nextRandom());
		if (r > high)
			r = high; // just in case.
		return r;
	}

	private static double nextRandom() {
		int pos = (int)(Math.random() * BUFFER_SIZE);
		if (pos == BUFFER_SIZE) pos = BUFFER_SIZE-1;
		double r = buffer[pos];
		buffer[pos] = Math.random();
		return r;
	}
}
