// Stand-in for Google Mobile Ads (not served here): the reward a video hands over; the game reads none of it.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
