/*
 * On start, restores the chosen city, sets common request parameters, routes API errors to the
 * main thread, configures the load-state pages and a GIF-capable image loader, tracks activities,
 * and runs further setup only when the user agreement has been accepted. It also holds session
 * state that screens read and write: the current city and the comma-joined ids of disliked posts
 * and removed users. A login-related error code signs the user out and opens the sign-in page.
 */
package com.branetra.wlt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.base.BaseApplication;
import com.app.base.response.ApiExceptionConfig;
import com.app.base.util.AppManager;
import com.branetra.wlt.helper.AccountManager;
import com.branetra.wlt.ui.InitHelper;
import com.branetra.wlt.ui.city_manager.data.model.CityBean;
import com.branetra.wlt.ui.sign_in.data.model.AccountToken;
import com.branetra.wlt.ui.sign_in.page.SignInEntranceActivity;
import com.branetra.wlt.widget.loadsir.EmptyCallback;
import com.branetra.wlt.widget.loadsir.LoadingCallback;
import com.branetra.wlt.widget.loadsir.TimeoutCallback;
import com.google.gson.Gson;
import com.kingja.loadsir.core.LoadSir;
import com.tencent.mmkv.MMKV;

import coil.ComponentRegistry;
import coil.ImageLoader;
import coil.ImageLoaderFactory;
import coil.decode.GifDecoder;
import coil.decode.ImageDecoderDecoder;

public class App extends BaseApplication implements ImageLoaderFactory {

    /**
     * Static instance returned by getInsance(); it is assigned at the start of onCreate.
     */
    public static App insance;

    /**
     * 支持GIF的图片加载器，也是Coil的默认加载器
     */
    public static ImageLoader imageLoader;

    private CityBean currCity;

    /**
     * 推荐流中已不喜欢的动态id，以","开头拼接
     */
    private String removeShardIds = "";

    /**
     * 推荐流中已移除的推荐用户id，以","开头拼接
     */
    private String removeUsers = "";

    public static App getInsance() {
        return insance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so getInsance() already returns this while
        // BaseApplication.onCreate runs.
        insance = this;
        super.onCreate();
        // MMKV must be initialised before restoreCity reads from it.
        MMKV.initialize(this);
        currCity = restoreCity();
        addHttpParams();
        ApiExceptionConfig.Companion.setBuilder(new ApiExceptionConfig.Builder() {
            @Override
            public void disposeException(int code, String msg) {
                // Posting to the main looper runs onApiException on the main thread, whatever
                // thread reports the error, which its Toast and activity start expect.
                new Handler(Looper.getMainLooper()).post(() -> onApiException(code, msg));
            }
        });
        LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new TimeoutCallback())
                .commit();
        imageLoader = new ImageLoader.Builder(this)
                .componentRegistry(new ComponentRegistry.Builder()
                        .add(Build.VERSION.SDK_INT >= 28 ? new ImageDecoderDecoder(this) : new GifDecoder())
                        .build())
                .build();
        // Registered in onCreate, before any activity is created, so the AppManager stack sees
        // each activity from its creation.
        registerActivityLifecycleCallbacks(new ActivityStackCallbacks());
        if (AppConfig.INSTANCE.isAggrementAccepted()) {
            // When the agreement has not been accepted, this launch skips InitHelper entirely.
            InitHelper.INSTANCE.init(this);
        }
    }

    @Override
    public ImageLoader newImageLoader() {
        // Coil asks the application for its default loader through this method, so the loader Coil
        // uses and the static field are the same instance.
        return imageLoader;
    }

    /**
     * 上次选择的城市，没有时用默认城市
     */
    private CityBean restoreCity() {
        String json = MMKV.defaultMMKV().decodeString(Constants.INSTANCE.getMMKV_CURR_CITY(), "");
        // A missing or empty stored value falls back to the configured default city; if the stored
        // JSON is malformed, Gson throws and nothing here catches it.
        if (TextUtils.isEmpty(json)) {
            return AppConfig.INSTANCE.getDefaultLocationCity();
        }
        return new Gson().fromJson(json, CityBean.class);
    }

    /**
     * 按当前登录状态重新设置每个请求的公共参数（token、userId、cityId等）
     */
    public void addHttpParams() {
        AccountManager account = AccountManager.Companion.instance();
        // When signed in, the current token is wrapped in an AccountToken and set again; when
        // signed out, null is passed.
        account.token(account.isSigned() ? new AccountToken(account.token()) : null);
    }

    /**
     * 接口异常：登录失效时退出登录并打开登录页，其余提示信息
     */
    private void onApiException(int code, String msg) {
        if (code == 401 || code == 900 || code == 901) {
            AccountManager.Companion.instance().signOut();
            Activity activity = AppManager.getAppManager().currentActivity();
            // With no live activity, the application context starts the sign-in page, and that
            // requires FLAG_ACTIVITY_NEW_TASK.
            Context context = activity != null ? activity : this;
            Intent intent = new Intent(context, SignInEntranceActivity.class);
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (code != 200 && !TextUtils.isEmpty(msg)) {
            // code 200 comes only with empty data, which the pages show as an empty list
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public CityBean getCurrCity() {
        return currCity;
    }

    public void setCurrCity(CityBean currCity) {
        this.currCity = currCity;
    }

    public String getRemoveShardIds() {
        return removeShardIds;
    }

    public void setRemoveShardIds(String removeShardIds) {
        this.removeShardIds = removeShardIds;
    }

    public String getRemoveUsers() {
        return removeUsers;
    }

    public void setRemoveUsers(String removeUsers) {
        this.removeUsers = removeUsers;
    }

    /**
     * Only creation and destruction are tracked, so the stack holds activities in creation order
     * until they are destroyed.
     */
    private static class ActivityStackCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AppManager.getAppManager().addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AppManager.getAppManager().removeActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
