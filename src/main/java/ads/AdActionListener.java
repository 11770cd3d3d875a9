package ads;

/**
 * Told when an ad requested through FUllScrClasStatus.showAdWithCallback is over. requestCode is
 * the index given to that call; resultCode is 19 (ads off or capped), 74 (ad closed) or 78 (no ad
 * ready).
 */
public interface AdActionListener {
    void onAdResult(int requestCode, int resultCode);
}
