/*
 * Short links are made on the device with no server call, the task is always already successful,
 * and the long link is only logged.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Dynamic Links' DynamicLink builders: the long link holds the deep link and
 * the Android and iOS parameters, and the short link is the domain prefix plus a hash of it.
 */
public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private final FirebaseDynamicLinks links;
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters android;
        private IosParameters ios;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters android) {
            this.android = android;
            return this;
        }

        public Builder setIosParameters(IosParameters ios) {
            this.ios = ios;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String longLink = Uri.parse(domainUriPrefix).buildUpon()
                    .appendQueryParameter("link", link.toString())
                    .appendQueryParameter("android_package", android.packageName)
                    .appendQueryParameter("android_min_version", String.valueOf(android.minimumVersion))
                    .appendQueryParameter("ios_bundle", ios.bundleId)
                    .appendQueryParameter("ios_store_id", ios.appStoreId)
                    .appendQueryParameter("ios_min_version", ios.minimumVersion)
                    .build().toString();
            // Masking clears the sign bit so the base-36 path is never negative: a hash of -1
            // becomes 2147483647, written zik0zj.
            Uri shortLink = Uri.parse(domainUriPrefix + "/" + Integer.toString(longLink.hashCode() & 0x7fffffff, 36));
            // The mapping is kept on the FirebaseDynamicLinks instance, keyed by the short link's
            // text, instead of on a server.
            links.shortLinks.put(shortLink.toString(), link);
            Log.d(FirebaseDynamicLinks.TAG, "buildShortDynamicLink " + longLink + " -> " + shortLink);
            return Tasks.forResult(() -> shortLink);
        }
    }

    public static final class AndroidParameters {
        private String packageName;
        private int minimumVersion;

        public static final class Builder {
            private final AndroidParameters params = new AndroidParameters();

            public Builder(String packageName) {
                params.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                params.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return params;
            }
        }
    }

    public static final class IosParameters {
        private String bundleId;
        private String appStoreId;
        private String minimumVersion;

        public static final class Builder {
            private final IosParameters params = new IosParameters();

            public Builder(String bundleId) {
                params.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                params.appStoreId = appStoreId;
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                params.minimumVersion = minimumVersion;
                return this;
            }

            public IosParameters build() {
                return params;
            }
        }
    }
}
