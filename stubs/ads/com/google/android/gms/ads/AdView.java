// Stand-in for the ad SDK's banner view, which is not served and whose ads are not rebuilt.
// The tabs only declare a field of this type.
package com.google.android.gms.ads;

public class AdView {
}
