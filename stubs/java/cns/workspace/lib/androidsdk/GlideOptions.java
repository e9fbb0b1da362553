// Stand-in for the Glide options class that the maker's older Android SDK generates
// (cns.workspace.lib.androidsdk), as the committed GlideRequests uses it.
package cns.workspace.lib.androidsdk;

import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions {
}
