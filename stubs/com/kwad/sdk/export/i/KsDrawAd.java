// Stand-in for the Kuaishou (KS) ad SDK's KsDrawAd: one loaded draw (full-screen video) ad. The
// stand-in request manager never delivers one.
package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;

public interface KsDrawAd {
    View getDrawView(Context context);

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        /** clicked */
        void a();

        /** shown */
        void b();
    }
}
