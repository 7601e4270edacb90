/*
 * Common base for the app's activities that ties lifecycle callbacks to the injected chat, message
 * and host services. Hilt_BaseActivity injects the fields once the context is available, which
 * happens inside super.onCreate, so fields can be read only after that call. onCreate and onStart
 * attach every host to the activity. onStart and onStop start and stop the chat manager, and
 * onStop also saves its caches. Every activity result goes to each handler.
 */
package net.syronix.mql5channels.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import net.syronix.channels.ChatManager;
import net.syronix.mql5channels.network.NetworkState;

import unnamed.ActivityHost;
import unnamed.ConfigHelper;
import unnamed.MessageService;
import unnamed.ProfileRepository;
import unnamed.PushNavigator;
import unnamed.ResultHandler;
import unnamed.ResultListener;

public abstract class BaseActivity extends Hilt_BaseActivity {
  public ChatManager mql5Chat;

  public ProfileRepository webBrowser;

  public ResultListener analytics;

  public PushNavigator openNotification;

  public MessageService messageService;

  /**
   * If an injected set is empty, the loops over it below do nothing.
   */
  public Set<ActivityHost> activityHosts;

  public Set<ResultHandler> resultHandlers;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // An exception from one handler is swallowed so the remaining handlers still run; null entries
    // are skipped.
    for (ResultHandler handler : getResultHandlers()) {
      try {
        if (handler != null) {
          handler.handle(requestCode, resultCode, data);
        }
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Intrinsics.checkNotNullParameter(newConfig, "newConfig");
    // Android calls this only for changes the activity declares it handles; for other changes the
    // activity is recreated and onCreate re-applies the resources.
    new ConfigHelper().applyResources(getResources());
    getMql5Chat().applyLanguage();
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Hosts are attached here and again in onStart, so on first launch each host's attach runs
    // twice and must tolerate being repeated.
    Iterator<ActivityHost> iterator = getActivityHosts().iterator();

    while (iterator.hasNext()) {
      ActivityHost host = iterator.next();
      if (host != null) {
        host.attach(this);
      }
    }

    new ConfigHelper().applyResources(getResources());
    getMessageService().start();
  }

  @Override
  protected void onStart() {
    super.onStart();
    Iterator<ActivityHost> iterator = getActivityHosts().iterator();

    while (iterator.hasNext()) {
      ActivityHost host = iterator.next();
      if (host != null) {
        host.attach(this);
      }
    }

    getMql5Chat().onStart();
    NetworkState.INSTANCE.updateConnectionState();
  }

  @Override
  protected void onStop() {
    super.onStop();
    getMql5Chat().onStop();
    // Caches are saved on every stop, after the chat manager has been stopped.
    getMql5Chat().saveCaches();
  }

  /**
   * Each getter returns the injected value or throws Kotlin's
   * UninitializedPropertyAccessException; the null assignment after the throw is never reached.
   */
  public final Set<ActivityHost> getActivityHosts() {
    Set<ActivityHost> value = this.activityHosts;
    if (value == null) {
      Intrinsics.throwUninitializedPropertyAccessException("activityHosts");
      value = null;
    }

    return value;
  }

  public final ResultListener getAnalytics() {
    ResultListener value = this.analytics;
    if (value == null) {
      Intrinsics.throwUninitializedPropertyAccessException("analytics");
      value = null;
    }

    return value;
  }

  public final MessageService getMessageService() {
    MessageService value = this.messageService;
    if (value == null) {
      Intrinsics.throwUninitializedPropertyAccessException("messageService");
      value = null;
    }

    return value;
  }

  public final ChatManager getMql5Chat() {
    ChatManager value = this.mql5Chat;
    if (value == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mql5Chat");
      value = null;
    }

    return value;
  }

  public final PushNavigator getOpenNotification() {
    PushNavigator value = this.openNotification;
    if (value == null) {
      Intrinsics.throwUninitializedPropertyAccessException("openNotification");
      value = null;
    }

    return value;
  }

  public final Set<ResultHandler> getResultHandlers() {
    Set<ResultHandler> value = this.resultHandlers;
    if (value == null) {
      Intrinsics.throwUninitializedPropertyAccessException("resultHandlers");
      value = null;
    }

    return value;
  }

  public final ProfileRepository getWebBrowser() {
    ProfileRepository value = this.webBrowser;
    if (value == null) {
      Intrinsics.throwUninitializedPropertyAccessException("webBrowser");
      value = null;
    }

    return value;
  }
}
