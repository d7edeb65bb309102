/*
 * Initializes install attribution, anti-fraud and image loading, and is entered only through init,
 * called from SdkInitializer. initImageLibraries runs ShareInstall, then SmAntiFraud with the
 * channel from DeviceReport, then sets Glide's view tag id, and finally starts Fresco with a
 * pipeline config from ImagePipelineConfigFactory.
 */
package com.renrefen.megatron.global;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ishumei.smantifraud.SmAntiFraud;
import com.renrefen.megatron.R;
import com.pelraria.business.app.channel.DeviceReport;
import com.pelraria.lib.common.image.config.ImagePipelineConfigFactory;
import com.sh.sdk.shareinstall.ShareInstall;

public class ShareAndImageInitializer {

    public static void init(Application application) {
        initImageLibraries(application);
    }

    private static void initShareInstall(Context context) {
        ShareInstall.getInstance().init(context);
    }


    private static void initImageLibraries(Application application) {
        Context context = application.getApplicationContext();
        initShareInstall(context);

        initAntiFraud(context);

        //图片加载库 glide初始化
        try {
            // A failure setting Glide's tag id is only printed, so Fresco still gets initialized.
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Fresco.initialize(context, ImagePipelineConfigFactory.createConfig(context));
    }

    private static void initAntiFraud(Context context) {
        SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
        // The organization comes from a string resource, and the channel comes from DeviceReport
        // rather than the package name.
        smOption.setOrganization(context.getString(R.string.shumei_organization));
        smOption.setChannel(DeviceReport.getChannelId());
        SmAntiFraud.create(context, smOption);
    }

}
