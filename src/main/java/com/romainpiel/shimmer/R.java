package com.romainpiel.shimmer;

public final class R {

	public static final class attr {
		public static final int reflectionColor = 0x7f01015e;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f0200c4;
		public static final int mask = 0x7f0200db;
		public static final int spot_mask = 0x7f020115;
	}

	public static final class styleable {
		public static final int ShimmerView_reflectionColor = 0;
		public static final int[] ShimmerView = { 0x7f01015e };
	}
}
