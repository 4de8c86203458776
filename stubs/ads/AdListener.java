// Stand-in for an ad SDK's listener types.
package ads;

public interface AdListener {
    interface AdLoadListener {
        void onAdLoaded(Object ad);

        void onAdClosed(Object ad);

        void onAdShown(Object ad);

        void onAdFailed(Object ad, int reason);

        void onAdError(String placement);

        void onUserEarnedReward();
    }
}
