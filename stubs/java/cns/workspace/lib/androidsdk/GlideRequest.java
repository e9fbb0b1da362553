// Stand-in for the Glide request class that the maker's older Android SDK generates
// (cns.workspace.lib.androidsdk), as the committed GlideRequests builds it.
package cns.workspace.lib.androidsdk;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
