package cn.elritor.util;

/**
 * The groups of the collection list: 0 restaurants, 1 movies, 2 cinemas.
 */
public class CollectUtil {
	private static final String[] TITLES = { "餐厅", "电影", "影院" };
	/** TrendUtil's RESTAURANT_TARGET, MOVIE_TARGET and CINEMA_TARGET. */
	private static final int[] TARGET_TYPES = { TrendUtil.RESTAURANT_TARGET, TrendUtil.MOVIE_TARGET,
			TrendUtil.CINEMA_TARGET };

	public static String getTitleText(int group) {
		return TITLES[group];
	}

	/**
	 * The collect target type of a group, as the detail screens send it.
	 */
	public static int getTrendTargetType(int group) {
		// group must be 0, 1 or 2. TITLES and TARGET_TYPES share that order, so reorder both
		// together.
		return TARGET_TYPES[group];
	}
}
