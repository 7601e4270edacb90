/*
 * Builds the app's object graph by hand. The Builder takes the ApplicationContextModule and
 * creates SingletonCImpl, which keeps shared objects behind synchronized getters; each getter
 * first builds its dependencies through the other getters. Hilt's managers reach SingletonCImpl
 * through its entry-point interfaces for the retained-activity and service builders, and each
 * child component keeps references to its parents and takes its shared objects from singletonC.
 * Injection methods set fields directly or through injector helpers, a subclass's method calling
 * its base class's method first. View models come from a map of providers made per ViewModelCImpl
 * and keyed by the classes in viewModelKeys.
 */
package net.syronix.mql5channels.application;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.Preconditions;

import net.syronix.channels.AuthApi;
import net.syronix.channels.BaseToolbarFragment;
import net.syronix.channels.BaseToolbarFragmentInjector;
import net.syronix.channels.BitmapCache;
import net.syronix.channels.ChatBannedUsersFragment;
import net.syronix.channels.ChatBannedUsersFragmentInjector;
import net.syronix.channels.ChatCommandProcessor;
import net.syronix.channels.ChatDialogPresenter;
import net.syronix.channels.ChatDialogsChannelsInjector;
import net.syronix.channels.ChatDialogsFragmentChannels;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatServerScanner;
import net.syronix.channels.ChatShareContentFragment;
import net.syronix.channels.ChatShareFragmentInjector;
import net.syronix.channels.LanguageListFragment;
import net.syronix.channels.LanguageSwitcherImpl;
import net.syronix.channels.ToolbarBaseFragment;
import net.syronix.channels.ToolbarInjector;
import net.syronix.channels.ChatCreateFragment;
import net.syronix.channels.ChatCreateFragmentInjector;
import net.syronix.channels.ChatCropDialog;
import net.syronix.channels.ChatGroupConstructor;
import net.syronix.channels.ChatGroupConstructorInjector;
import net.syronix.channels.ComponentInjector;
import net.syronix.channels.DownloadDispatcher;
import net.syronix.channels.NotificationsBase;
import net.syronix.channels.ChatPropertiesFragment;
import net.syronix.channels.ChatPropertiesFragmentInjector;
import net.syronix.channels.ChatUsersPresenter;
import net.syronix.channels.ToolbarBaseFragment;
import net.syronix.channels.ToolbarInjector;
import net.syronix.channels.PushEventReceiver;
import net.syronix.channels.PushJobService;
import net.syronix.channels.PushReceiver;
import net.syronix.channels.SocketChatEngine;
import net.syronix.mql5channels.network.NetworkState;
import net.syronix.mql5channels.ui.activities.BaseActivity;
import net.syronix.mql5channels.ui.activities.MainActivity;
import net.syronix.mql5channels.ui.screens.AppearanceScreen;
import net.syronix.mql5channels.ui.screens.LoginScreen;
import net.syronix.channels.ChannelFieldInjector;
import net.syronix.channels.ChatListFragmentBase;
import net.syronix.channels.ChatFragmentInjector;
import net.syronix.channels.ChatFragmentOld;
import net.syronix.channels.ChatSearchFragment;
import net.syronix.channels.ChatSearchFragmentInjector;
import net.syronix.channels.PushMessagesFragment;
import net.syronix.channels.PushMessagesInjector;
import net.syronix.channels.WeakListenerHolder;
import net.syronix.mql5channels.ui.screens.OnboardingScreen;

import unnamed.AccountCommandHandler;
import unnamed.AccountDeletePresenter;
import unnamed.AccountInfo;
import unnamed.ActivityHost;
import unnamed.AnalyticsTracker;
import unnamed.App_GeneratedInjector;
import unnamed.AppSettings;
import unnamed.AppearanceScreen_GeneratedInjector;
import unnamed.AttachmentLoader;
import unnamed.AuthManager;
import unnamed.AuthNavigator;
import unnamed.AuthTokenStorage;
import unnamed.AuthorizeCommand;
import unnamed.AvatarDownloadCommandHandler;
import unnamed.BannedUsers;
import unnamed.BannedUsersComponent;
import unnamed.BannedUsersViewModel;
import unnamed.ChatPropertiesFragment_GeneratedInjector;
import unnamed.ChatUserRepository;
import unnamed.InviteAccess;
import unnamed.LocaleHelper;
import unnamed.BaseActivity_GeneratedInjector;
import unnamed.BindRequest;
import unnamed.BindTask;
import unnamed.ChannelCommandHandler;
import unnamed.ChannelsComponent;
import unnamed.ChatNotifier;
import unnamed.ChatSync;
import unnamed.ClientInfoStorage;
import unnamed.CommandHandler;
import unnamed.ConnectionManager;
import unnamed.CountryCodeStorage;
import unnamed.DeletePushTokenUseCase;
import unnamed.DialogHost;
import unnamed.DialogListLoader;
import unnamed.GoogleSignInContract;
import unnamed.HttpApi;
import unnamed.LoginCommand;
import unnamed.LoginScreen_GeneratedInjector;
import unnamed.LoginViewModel;
import unnamed.Logger;
import unnamed.MainActivity_GeneratedInjector;
import unnamed.MessageService;
import unnamed.MiniatureCache;
import unnamed.MqIdStorage;
import unnamed.NetworkState2;
import unnamed.OnboardingScreen_GeneratedInjector;
import unnamed.ProfileRepository;
import unnamed.ProfileLinkBuilder;
import unnamed.PushEventReceiver_GeneratedInjector;
import unnamed.PushJobService_GeneratedInjector;
import unnamed.PushNavigator;
import unnamed.PushTokenStorage;
import unnamed.RegisterPushTokenUseCase;
import unnamed.RegistrationCommand;
import unnamed.ResultHandler;
import unnamed.RunnableCommandHandler;
import unnamed.ServerSettings;
import unnamed.ServiceDeskApi;
import unnamed.SessionSettings;
import unnamed.SettingsStorage;
import unnamed.StorageHelper;
import unnamed.SubscriptionHandle;
import unnamed.TokenCommandHandler;
import unnamed.ChatShareComponent;
import unnamed.LanguageListComponent;
import unnamed.LanguageViewModel;
import unnamed.LocaleHelper;
import unnamed.ChatCreateComponent;
import unnamed.GroupConstructorListener;
import unnamed.CropDialogListener;
import unnamed.LocaleProvider;
import unnamed.UserCommandsHandler;
import unnamed.SearchUsersRequest;
import unnamed.GetFriendsCommand;
import unnamed.ToolbarComponent;
import unnamed.UiLocale;
import unnamed.UrlLocalizer;
import unnamed.UserApi;
import unnamed.UserInfoStorage;
import unnamed.AttachmentHelper;
import unnamed.ChatAvailability;
import unnamed.ChatListComponent;
import unnamed.ChatRenderer;
import unnamed.ChatViewModel;
import unnamed.ChatFragmentOld_GeneratedInjector;
import unnamed.ChatSearchFragment_GeneratedInjector;
import unnamed.MessagesSearchHandler;
import unnamed.DraftCache;
import unnamed.ImageCache;
import unnamed.PushMessagesFragmentInjection;
import unnamed.SecondaryViewModel;
import unnamed.ShareHelper;
import net.syronix.channels.ChatDialogViewModel;
import net.syronix.channels.ChatMessagesFragment;
import net.syronix.channels.ChatMessagesFragmentInjector;
import unnamed.AttachmentPresenter;
import unnamed.ChatForwardHelper;
import unnamed.ChatMessagesFragment_GeneratedInjector;
import unnamed.ComplaintService;
import unnamed.FileViewer;
import unnamed.MessageMenuDialog;
import unnamed.SessionStore;
import unnamed.StyleProvider;
import unnamed.TaskExecutor;
import unnamed.ThreadPoolTaskExecutor;
import unnamed.ChatInfoFragment;
import unnamed.ChannelEditFragment;
import unnamed.ChannelEditPresenter;
import unnamed.ChatMembersDialog;
import unnamed.ChatMembersDialog_GeneratedInjector;
import unnamed.EditFragmentsInjector;
import unnamed.FragmentInjector;
import unnamed.ChatInfoFragmentInjector;
import unnamed.ChatInfoFragment_GeneratedInjector;
import unnamed.ScreenInfo;

/**
 * The app's Dagger component, written by hand in the shape Dagger generates it: one singleton
 * component and the activity-retained, activity, fragment and view-model components that Hilt's
 * managers build through their entry points. Each singleton is made once, on first use.
 */
public final class DaggerAppComponent {
  /**
   * Private: a graph can only be made through builder().
   */
  private DaggerAppComponent() {
  }

  /**
   * Each call gives a fresh builder. build() needs applicationContextModule set first.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module is rejected here with a NullPointerException, not later in build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public SingletonCImpl build() {
      // Throws IllegalStateException when applicationContextModule was never set.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * The top component. The objects it caches are shared by every activity, fragment, service and
   * view-model component built from it.
   */
  static final class SingletonCImpl implements GeneratedComponent, App_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint, PushEventReceiver_GeneratedInjector,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, MessageMenuDialog.Dependencies {
    /**
     * Kept for chatNotifier, which gets the Application from it.
     */
    final ApplicationContextModule module;
    final Context context;
    private BindRequest bindRequest;
    private ProfileRepository profileRepository;
    private MessageService messageService;
    private Logger logger;
    private AppSettings appSettings;
    private MiniatureCache miniatureCache;
    private AttachmentLoader attachmentLoader;
    private BitmapCache bitmapCache;
    private DownloadDispatcher downloadDispatcher;
    private SocketChatEngine chatEngine;
    private ChatServerScanner chatServerScanner;
    private ChatCommandProcessor chatCommandProcessor;
    private ChatManager chatManager;
    private NotificationsBase notificationsBase;
    private AccountInfo accountInfo;
    private ChatNotifier chatNotifier;
    private NetworkState2 networkState2;
    private PushNavigator pushNavigator;
    private AuthApi authApi;
    private DialogHost dialogHost;
    private DialogListLoader dialogListLoader;
    private AuthNavigator authNavigator;
    private SubscriptionHandle subscriptionHandle;
    private PushReceiver pushReceiver;
    private DraftCache draftCache;
    private WeakListenerHolder weakListenerHolder;
    private SessionStore sessionStore;
    private TaskExecutor taskExecutor;

    SingletonCImpl(ApplicationContextModule applicationContextModule) {
      this.module = applicationContextModule;
      // Read once here, so every object that takes a context gets this same instance.
      this.context = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    /**
     * Every cached field starts null and is set once under this instance's lock. Java monitors are
     * reentrant, so a getter that calls other getters on the same thread does not deadlock;
     * another thread waits until the whole chain is built.
     */
    synchronized BindRequest bindRequest() {
      if (bindRequest == null) {
        bindRequest = new BindRequest();
      }
      return bindRequest;
    }

    synchronized ProfileRepository profileRepository() {
      if (profileRepository == null) {
        profileRepository = new ProfileRepository();
      }
      return profileRepository;
    }

    synchronized MessageService messageService() {
      if (messageService == null) {
        messageService = new MessageService(context);
      }
      return messageService;
    }

    synchronized Logger logger() {
      if (logger == null) {
        logger = new Logger();
      }
      return logger;
    }

    synchronized AppSettings appSettings() {
      if (appSettings == null) {
        appSettings = new AppSettings();
      }
      return appSettings;
    }

    synchronized MiniatureCache miniatureCache() {
      if (miniatureCache == null) {
        miniatureCache = new MiniatureCache();
      }
      return miniatureCache;
    }

    synchronized AttachmentLoader attachmentLoader() {
      if (attachmentLoader == null) {
        attachmentLoader = new AttachmentLoader(context);
      }
      return attachmentLoader;
    }

    synchronized BitmapCache bitmapCache() {
      if (bitmapCache == null) {
        // StorageHelper.INSTANCE is a shared object passed in, not made by this component.
        bitmapCache = new BitmapCache(StorageHelper.INSTANCE);
      }
      return bitmapCache;
    }

    synchronized DownloadDispatcher downloadDispatcher() {
      if (downloadDispatcher == null) {
        // Arguments are evaluated left to right, so the first call builds appSettings,
        // miniatureCache, attachmentLoader and logger in that order if they are not yet made.
        downloadDispatcher = new DownloadDispatcher(appSettings(), context, miniatureCache(), attachmentLoader(),
            logger(), StorageHelper.INSTANCE);
      }
      return downloadDispatcher;
    }

    synchronized SocketChatEngine chatEngine() {
      if (chatEngine == null) {
        // The first call also builds downloadDispatcher and bitmapCache, so up to eight shared
        // objects are made under the lock in one go.
        chatEngine = new SocketChatEngine(context, logger(), attachmentLoader(), miniatureCache(), bitmapCache(),
            downloadDispatcher(), StorageHelper.INSTANCE, appSettings());
      }
      return chatEngine;
    }

    synchronized AccountInfo accountInfo() {
      if (accountInfo == null) {
        // Builds chatEngine first when it does not exist yet.
        accountInfo = new AccountInfo(context, chatEngine());
      }
      return accountInfo;
    }

    synchronized ChatServerScanner chatServerScanner() {
      if (chatServerScanner == null) {
        // The storage objects are made fresh inside this call. Since the scanner is cached, they
        // are made only once, but they are separate from the storage objects given to authApi or
        // pushReceiver.
        chatServerScanner = new ChatServerScanner(chatEngine(), NetworkState.INSTANCE, new AuthTokenStorage(context),
            logger(), new MqIdStorage(context), new ClientInfoStorage(context), accountInfo(),
            new SettingsStorage(context));
      }
      return chatServerScanner;
    }

    synchronized AuthApi authApi() {
      if (authApi == null) {
        // Gets its own new HttpApi, UserApi and storage objects, and an empty set as its last
        // argument.
        authApi = new AuthApi(new HttpApi(), logger(), new UserApi(), new MqIdStorage(context),
            new UserInfoStorage(context), new UiLocale(), new CountryCodeStorage(context), new AuthTokenStorage(context),
            new PushTokenStorage(context), Collections.emptySet());
      }
      return authApi;
    }

    /** The handlers of the commands that the queue does not run itself. */
    Set<CommandHandler> commandHandlers() {
      // Neither cached nor synchronized: each call makes a new set of ten new handlers.
      // AccountCommandHandler appears three times and UserCommandsHandler twice, each bound to a
      // different command class. Only chatCommandProcessor calls it, once.
      return new HashSet<>(Arrays.<CommandHandler>asList(new RunnableCommandHandler(),
          new AvatarDownloadCommandHandler(bitmapCache()), new TokenCommandHandler(chatEngine()),
          new ChannelCommandHandler(authApi()), new AccountCommandHandler(AuthorizeCommand.class, authApi()),
          new AccountCommandHandler(RegistrationCommand.class, authApi()),
          new UserCommandsHandler(chatEngine(), SearchUsersRequest.class),
          new UserCommandsHandler(chatEngine(), GetFriendsCommand.class),
          new AccountCommandHandler(LoginCommand.class, authApi()), new MessagesSearchHandler(chatEngine())));
    }

    synchronized ChatCommandProcessor chatCommandProcessor() {
      if (chatCommandProcessor == null) {
        // Runs commandHandlers under the lock, so chatEngine, bitmapCache, authApi and
        // chatServerScanner are all built on this first call.
        chatCommandProcessor = new ChatCommandProcessor(commandHandlers(), chatEngine(), logger(), bitmapCache(),
            NetworkState.INSTANCE, chatServerScanner());
      }
      return chatCommandProcessor;
    }

    /** Built on the main thread (it makes a Handler), after App has initialized the storage. */
    synchronized ChatManager chatManager() {
      if (chatManager == null) {
        // Needs most of the other shared objects, so the first call, from whichever getter or
        // injector comes first, builds most of the graph.
        chatManager = new ChatManager(context, chatEngine(), AnalyticsTracker.INSTANCE, downloadDispatcher(),
            attachmentLoader(), bitmapCache(), appSettings(), chatCommandProcessor(), StorageHelper.INSTANCE,
            logger(), chatServerScanner());
      }
      return chatManager;
    }

    synchronized NotificationsBase notificationsBase() {
      if (notificationsBase == null) {
        notificationsBase = new NotificationsBase(StorageHelper.INSTANCE);
      }
      return notificationsBase;
    }

    synchronized ChatNotifier chatNotifier() {
      if (chatNotifier == null) {
        // Takes the Application from the module rather than the context field.
        chatNotifier = new ChatNotifier(ApplicationContextModule_ProvideApplicationFactory.provideApplication(module));
      }
      return chatNotifier;
    }

    synchronized NetworkState2 networkState2() {
      if (networkState2 == null) {
        networkState2 = new NetworkState2();
      }
      return networkState2;
    }

    synchronized PushNavigator pushNavigator() {
      if (pushNavigator == null) {
        // Builds chatManager if it is missing, so the first call carries chatManager's main-thread
        // requirement too.
        pushNavigator = new PushNavigator(chatManager(), chatNotifier(), accountInfo(), networkState2());
      }
      return pushNavigator;
    }

    synchronized DialogHost dialogHost() {
      if (dialogHost == null) {
        dialogHost = new DialogHost();
      }
      return dialogHost;
    }

    synchronized DialogListLoader dialogListLoader() {
      if (dialogListLoader == null) {
        // Also builds chatManager on its first call, with the same main-thread requirement.
        dialogListLoader = new DialogListLoader(chatManager(), notificationsBase());
      }
      return dialogListLoader;
    }

    synchronized AuthNavigator authNavigator() {
      if (authNavigator == null) {
        authNavigator = new AuthNavigator(networkState2(), AnalyticsTracker.INSTANCE, chatNotifier());
      }
      return authNavigator;
    }

    synchronized SubscriptionHandle subscriptionHandle() {
      if (subscriptionHandle == null) {
        subscriptionHandle = new SubscriptionHandle();
      }
      return subscriptionHandle;
    }

    /** Built on the main thread (the chat's ChatManager may be made with it). */
    synchronized PushReceiver pushReceiver() {
      if (pushReceiver == null) {
        // One PushTokenStorage is shared by the delete, register and bind helpers, so all three
        // see the same stored token.
        PushTokenStorage pushTokens = new PushTokenStorage(context);
        // chatManager() returns the cached instance, so the receiver and its ChatSync work on one
        // chat manager.
        pushReceiver = new PushReceiver(context, notificationsBase(), chatManager(), new DeletePushTokenUseCase(pushTokens),
            new RegisterPushTokenUseCase(pushTokens), bindRequest(), NetworkState.INSTANCE, logger(),
            new ChatSync(chatManager()), new BindTask(new HttpApi(), new MqIdStorage(context), pushTokens));
      }
      return pushReceiver;
    }

    @Override
    public void injectPushEventReceiver(PushEventReceiver receiver) {
      // The receiver's onReceive calls super.onReceive before it starts its coroutine, so this
      // field is set before the IO thread reads it.
      receiver.pushReceiver = pushReceiver();
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // The Service is only checked for null, not kept. ServiceCImpl needs nothing but the
      // singleton component.
      return new ServiceComponentBuilder() {
        @Override
        public ServiceComponentBuilder service(Service service) {
          Preconditions.checkNotNull(service);
          return this;
        }

        @Override
        public ServiceComponent build() {
          // Each build makes a new ServiceCImpl; the receiver it injects is still the cached one.
          return new ServiceCImpl(SingletonCImpl.this);
        }
      };
    }

    /**
     * One draft cache is shared by ChatViewModel and ChatDialogViewModel, so both see the same
     * drafts.
     */
    synchronized DraftCache draftCache() {
      if (draftCache == null) {
        draftCache = new DraftCache();
      }
      return draftCache;
    }

    synchronized WeakListenerHolder weakListenerHolder() {
      if (weakListenerHolder == null) {
        weakListenerHolder = new WeakListenerHolder();
      }
      return weakListenerHolder;
    }

    synchronized SessionStore sessionStore() {
      if (sessionStore == null) {
        sessionStore = new SessionStore(chatManager(), appSettings(), attachmentLoader(), downloadDispatcher());
      }
      return sessionStore;
    }

    synchronized TaskExecutor taskExecutor() {
      if (taskExecutor == null) {
        // One executor instance serves every ComplaintService and every ChatDialogViewModel.
        taskExecutor = new ThreadPoolTaskExecutor();
      }
      return taskExecutor;
    }

    @Override
    public ChatForwardHelper chatForwardHelper() {
      // Not cached: each call makes a new helper around the shared notifier and network state.
      return new ChatForwardHelper(chatNotifier(), networkState2());
    }

    /** No module disables the fix, so fragments of Hilt bases lose their context when detached. */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }

    @Override
    public void injectApp(App app) {
      // The same BindRequest instance that pushReceiver is given.
      app.sendBindRequest = bindRequest();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // The holder is only checked for null. Each build makes a new retained component.
      return new ActivityRetainedComponentBuilder() {
        @Override
        public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
          Preconditions.checkNotNull(holder);
          return this;
        }

        @Override
        public ActivityRetainedComponent build() {
          return new ActivityRetainedCImpl(SingletonCImpl.this);
        }
      };
    }
  }

  /**
   * Keeps nothing of its own but its lifecycle and the link to the singleton component; its
   * activity components reach the shared objects through it.
   */
  static final class ActivityRetainedCImpl implements ActivityRetainedComponent, GeneratedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    final SingletonCImpl singletonC;
    /**
     * One per retained component; Hilt reads it through getActivityRetainedLifecycle.
     */
    private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

    ActivityRetainedCImpl(SingletonCImpl singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycle;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // The activity is kept only for the requirement check in build(); the component built does
      // not hold it.
      return new ActivityComponentBuilder() {
        private Activity activity;

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
          this.activity = Preconditions.checkNotNull(activity);
          return this;
        }

        @Override
        public ActivityComponent build() {
          // Throws IllegalStateException when activity() was never called.
          Preconditions.checkBuilderRequirement(activity, Activity.class);
          return new ActivityCImpl(singletonC, ActivityRetainedCImpl.this);
        }
      };
    }
  }

  static final class ActivityCImpl implements ActivityComponent, GeneratedComponent,
      BaseActivity_GeneratedInjector, MainActivity_GeneratedInjector,
      DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
    final SingletonCImpl singletonC;
    final ActivityRetainedCImpl activityRetainedC;

    ActivityCImpl(SingletonCImpl singletonC, ActivityRetainedCImpl activityRetainedC) {
      this.singletonC = singletonC;
      this.activityRetainedC = activityRetainedC;
    }

    @Override
    public void injectBaseActivity(BaseActivity activity) {
      // The activity gets shared objects, plus empty sets of activity hosts and result handlers.
      activity.mql5Chat = singletonC.chatManager();
      activity.webBrowser = singletonC.profileRepository();
      activity.analytics = AnalyticsTracker.INSTANCE;
      activity.openNotification = singletonC.pushNavigator();
      activity.messageService = singletonC.messageService();
      activity.activityHosts = Collections.<ActivityHost>emptySet();
      activity.resultHandlers = Collections.<ResultHandler>emptySet();
    }

    /** Replaces injectBaseActivity for MainActivity, so it sets the base's fields too. */
    @Override
    public void injectMainActivity(MainActivity activity) {
      injectBaseActivity(activity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call makes a new factory with a new key map and a ViewModelCBuilder tied to this
      // activity's retained component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
          viewModelKeys(), new ViewModelCBuilder(singletonC, activityRetainedC));
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Like the activity builder, it keeps the fragment only for the requirement check.
      return new FragmentComponentBuilder() {
        private Fragment fragment;

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public FragmentComponent build() {
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentCImpl(singletonC, activityRetainedC, ActivityCImpl.this);
        }
      };
    }
  }

  /**
   * One class implements every fragment injector interface; Hilt casts the component to the
   * interface the fragment needs. Overloads named inject are told apart by the fragment's static
   * type.
   */
  static final class FragmentCImpl implements FragmentComponent, GeneratedComponent,
      DefaultViewModelFactories.FragmentEntryPoint, OnboardingScreen_GeneratedInjector,
      ChatShareComponent, LanguageListComponent,
      ChatCreateComponent, GroupConstructorListener, CropDialogListener,
      AppearanceScreen_GeneratedInjector, LoginScreen_GeneratedInjector, ToolbarComponent, ChannelsComponent,
      unnamed.FragmentComponent, ChatPropertiesFragment_GeneratedInjector, BannedUsersComponent,
      ChatListComponent, PushMessagesFragmentInjection, ChatMessagesFragment_GeneratedInjector,
      ChatFragmentOld_GeneratedInjector, ChatSearchFragment_GeneratedInjector,
      ChatInfoFragment_GeneratedInjector, ChatMembersDialog_GeneratedInjector, FragmentInjector {
    final SingletonCImpl singletonC;
    final ActivityRetainedCImpl activityRetainedC;
    final ActivityCImpl activityC;

    FragmentCImpl(SingletonCImpl singletonC, ActivityRetainedCImpl activityRetainedC, ActivityCImpl activityC) {
      this.singletonC = singletonC;
      this.activityRetainedC = activityRetainedC;
      this.activityC = activityC;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments use the same view-model factory setup as their activity.
      return activityC.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectOnboardingScreen(OnboardingScreen screen) {
      // Gets the shared repository and chat manager directly, without any toolbar chain.
      screen.webBrowser = singletonC.profileRepository();
      screen.mql5Chat = singletonC.chatManager();
    }

    @Override
    public void injectAppearanceScreen(AppearanceScreen screen) {
      screen.mql5Chat = singletonC.chatManager();
      screen.screenManager = singletonC.networkState2();
    }

    @Override
    public void injectLoginScreen(LoginScreen screen) {
      screen.webBrowser = singletonC.profileRepository();
      // A new sign-in contract for each injected screen.
      screen.featureGoogleSignIn = new GoogleSignInContract();
      screen.analytics = AnalyticsTracker.INSTANCE;
    }

    @Override
    public void injectToolbar(BaseToolbarFragment fragment) {
      // Sets the five fields of BaseToolbarFragment. Subclass injectors call this first, then set
      // their own fields.
      BaseToolbarFragmentInjector.injectSessionState(fragment, singletonC.accountInfo());
      BaseToolbarFragmentInjector.injectDataStore(fragment, singletonC.chatManager());
      BaseToolbarFragmentInjector.injectNavigator(fragment, singletonC.chatNotifier());
      BaseToolbarFragmentInjector.injectPopupManager(fragment, singletonC.dialogHost());
      BaseToolbarFragmentInjector.injectScreenManager(fragment, singletonC.networkState2());
    }

    /** Replaces injectToolbar for the chat screen, so it sets the fields of the whole class chain. */
    @Override
    public void injectMessages(ChatMessagesFragment fragment) {
      injectToolbar(fragment);
      ChatMessagesFragmentInjector.injectPermissionHelper(fragment, AnalyticsTracker.INSTANCE);
      ChatMessagesFragmentInjector.injectAccountInfo(fragment, singletonC.accountInfo());
      // The package name is read through a supplier each time it is needed. The executor is the
      // shared one.
      ChatMessagesFragmentInjector.injectComplaintService(fragment, new ComplaintService(singletonC.chatManager(),
          () -> singletonC.context.getPackageName(), singletonC.taskExecutor()));
      ChatMessagesFragmentInjector.injectDownloadDispatcher(fragment, singletonC.downloadDispatcher());
      ChatMessagesFragmentInjector.injectAttachmentLoader(fragment, singletonC.attachmentLoader());
      // A new presenter per fragment, around the shared settings.
      ChatMessagesFragmentInjector.injectAttachmentPresenter(fragment, new AttachmentPresenter(singletonC.appSettings()));
      ChatMessagesFragmentInjector.injectLogger(fragment, singletonC.logger());
      ChatMessagesFragmentInjector.injectChatRepository(fragment, singletonC.chatManager());
      ChatMessagesFragmentInjector.injectChatNotifier(fragment, singletonC.chatNotifier());
      ChatMessagesFragmentInjector.injectNotifications(fragment, singletonC.notificationsBase());
      ChatMessagesFragmentInjector.injectFileViewer(fragment, new FileViewer(singletonC.context));
      ChatMessagesFragmentInjector.injectAttachmentHelper(fragment, new AttachmentHelper(singletonC.context));
      ChatMessagesFragmentInjector.injectNetworkState(fragment, singletonC.networkState2());
      ChatMessagesFragmentInjector.injectSettingsStore(fragment, new StyleProvider());
      ChatMessagesFragmentInjector.injectAppSettings(fragment, singletonC.appSettings());
      ChatMessagesFragmentInjector.injectProfileRepository(fragment, singletonC.profileRepository());
    }

    /** Replaces injectToolbar for the chat list, so it sets the fields of the whole class chain. */
    @Override
    public void inject(ChatDialogsFragmentChannels fragment) {
      injectToolbar(fragment);
      ComponentInjector.setNotificationsBase(fragment, singletonC.notificationsBase());
      ComponentInjector.setChatManager(fragment, singletonC.chatManager());
      // SessionSettings wraps a new AuthTokenStorage each time it is injected.
      ComponentInjector.setSessionSettings(fragment, new SessionSettings(new AuthTokenStorage(singletonC.context)));
      ComponentInjector.setChatNotifier(fragment, singletonC.chatNotifier());
      ComponentInjector.setResultListener(fragment, AnalyticsTracker.INSTANCE);
      ComponentInjector.setServerPreference(fragment, new ServerSettings(new SettingsStorage(singletonC.context)));
      ComponentInjector.setUrlLocalizer(fragment, new UrlLocalizer());
      // Given as a supplier: each call makes a new ProfileLinkBuilder around the shared
      // repository.
      ComponentInjector.setProfileLinkBuilder(fragment, () -> new ProfileLinkBuilder(singletonC.profileRepository()));
      ComponentInjector.setAuthNavigator(fragment, singletonC.authNavigator());
      ComponentInjector.setSubscriptionHandle(fragment, singletonC.subscriptionHandle());
      ComponentInjector.setAuthManager(fragment, new AuthManager(singletonC.chatManager()));
      ComponentInjector.setProfileRepository(fragment, singletonC.profileRepository());
      ComponentInjector.setChatSync(fragment, new ChatSync(singletonC.chatManager()));
      ComponentInjector.setConnectionManager(fragment, new ConnectionManager(singletonC.notificationsBase()));
      // A new BannedUsers made with no arguments, unlike the one the chat properties get.
      ChatDialogsChannelsInjector.injectChannelsCallback(fragment, new BannedUsers());
    }

    /** The share and forward chooser: the toolbar chain and its own fields. */
    @Override
    public void inject(ChatShareContentFragment fragment) {
      injectToolbar(fragment);
      // Another BannedUsers made with no arguments, for this fragment alone.
      ChatShareFragmentInjector.injectShareDependency(fragment, new BannedUsers());
      ChatShareFragmentInjector.injectAccountInfo(fragment, singletonC.accountInfo());
      ChatShareFragmentInjector.injectLogger(fragment, singletonC.logger());
      ChatShareFragmentInjector.injectChatManager(fragment, singletonC.chatManager());
      ChatShareFragmentInjector.injectChatNotifier(fragment, singletonC.chatNotifier());
      ChatShareFragmentInjector.injectNotifications(fragment, singletonC.notificationsBase());
      ChatShareFragmentInjector.injectNetworkState(fragment, singletonC.networkState2());
    }

    @Override
    public void injectFragment(ToolbarBaseFragment fragment) {
      // Sets the three fields of ToolbarBaseFragment, a chain separate from injectToolbar's
      // BaseToolbarFragment.
      ToolbarInjector.setNavigationHelper(fragment, singletonC.chatNotifier());
      ToolbarInjector.setPopupManager(fragment, singletonC.dialogHost());
      ToolbarInjector.setDialogsFragment(fragment, singletonC.networkState2());
    }

    /** The language list has only the fields of ToolbarBaseFragment. */
    @Override
    public void inject(LanguageListFragment fragment) {
      // Java picks the injectFragment overload from the static type of the argument, and the most
      // specific applicable one wins.
      injectFragment(fragment);
    }

    /** Replaces injectFragment for the chat properties, so it sets the fields of the whole class chain. */
    @Override
    public void injectProperties(ChatPropertiesFragment fragment) {
      injectFragment(fragment);
      ChatPropertiesFragmentInjector.injectNotifier(fragment, AnalyticsTracker.INSTANCE);
      // This BannedUsers is built around the shared chat manager.
      ChatPropertiesFragmentInjector.injectUserStatusHelper(fragment, new BannedUsers(singletonC.chatManager()));
      ChatPropertiesFragmentInjector.injectLogger(fragment, singletonC.logger());
      ChatPropertiesFragmentInjector.injectChatRepository(fragment, singletonC.chatManager());
      ChatPropertiesFragmentInjector.injectNavigator(fragment, singletonC.chatNotifier());
      ChatPropertiesFragmentInjector.injectInviteAccess(fragment, new InviteAccess(singletonC.accountInfo()));
      ChatPropertiesFragmentInjector.injectPopupHelper(fragment, singletonC.dialogHost());
      ChatPropertiesFragmentInjector.injectAuthManager(fragment, singletonC.networkState2());
      ChatPropertiesFragmentInjector.injectLocaleHelper(fragment, new LocaleHelper());
      ChatPropertiesFragmentInjector.injectLanguagePicker(fragment, new LanguageSwitcherImpl());
    }

    /** Replaces injectToolbar for the banned users, so it sets the fields of the whole class chain. */
    @Override
    public void injectBannedUsers(ChatBannedUsersFragment fragment) {
      injectToolbar(fragment);
      ChatBannedUsersFragmentInjector.injectSession(fragment, singletonC.accountInfo());
      ChatBannedUsersFragmentInjector.injectNavigator2(fragment, singletonC.chatNotifier());
    }

    /** Replaces injectToolbar for the message lists, so it sets the fields of the whole class chain. */
    @Override
    public void injectChatList(ChatListFragmentBase fragment) {
      injectToolbar(fragment);
      ChannelFieldInjector.injectChatRepository(fragment, singletonC.chatManager());
      // A new ChatAvailability per fragment.
      ChannelFieldInjector.injectChatStatus(fragment, new ChatAvailability());
      ChannelFieldInjector.injectPermissionChecker(fragment, new AttachmentHelper(singletonC.context));
    }

    /** Replaces injectChatList for the older chat screen, so it sets the fields of the whole class chain. */
    @Override
    public void injectFragment(ChatFragmentOld fragment) {
      // Runs injectChatList, which runs injectToolbar, so this screen gets three layers of fields
      // before its own.
      injectChatList(fragment);
      ChatFragmentInjector.setDownloadDispatcher(fragment, singletonC.downloadDispatcher());
      ChatFragmentInjector.setChatStorage(fragment, singletonC.attachmentLoader());
      ChatFragmentInjector.setLogger(fragment, singletonC.logger());
      ChatFragmentInjector.setChatManager(fragment, singletonC.chatManager());
      ChatFragmentInjector.setChatNotifier(fragment, singletonC.chatNotifier());
      ChatFragmentInjector.setMessageCache(fragment, new ImageCache(singletonC.attachmentLoader()));
      ChatFragmentInjector.setFileViewer(fragment, new FileViewer(singletonC.context));
      ChatFragmentInjector.setChatRenderer(fragment, new ChatRenderer(singletonC.chatNotifier(), singletonC.networkState2()));
      ChatFragmentInjector.setAttachmentHelper(fragment, new AttachmentHelper(singletonC.context));
      ChatFragmentInjector.setDialogHost(fragment, singletonC.dialogHost());
      ChatFragmentInjector.setChatSync(fragment, new ChatSync(singletonC.chatManager()));
      ChatFragmentInjector.setNetworkState(fragment, singletonC.networkState2());
      ChatFragmentInjector.setMediaLoader(fragment, singletonC.appSettings());
      ChatFragmentInjector.setSettingsProvider(fragment, singletonC.profileRepository());
    }

    /** Replaces injectFragment for the search screen, so it sets the fields of the whole class chain. */
    @Override
    public void injectSearch(ChatSearchFragment fragment) {
      // Java picks the injectFragment overload from ChatSearchFragment's static type; the most
      // specific applicable one wins.
      injectFragment(fragment);
      ChatSearchFragmentInjector.injectDataObservable(fragment, singletonC.weakListenerHolder());
      ChatSearchFragmentInjector.injectChatManager2(fragment, singletonC.chatManager());
      ChatSearchFragmentInjector.injectNavigator7(fragment, singletonC.chatNotifier());
      ChatSearchFragmentInjector.injectNotifications(fragment, singletonC.notificationsBase());
      ChatSearchFragmentInjector.injectDataSource(fragment, new AttachmentHelper(singletonC.context));
      ChatSearchFragmentInjector.injectNetworkState2(fragment, singletonC.networkState2());
    }

    @Override
    public void injectPushMessagesFragment(PushMessagesFragment fragment) {
      // Push messages reuse the message-list chain, then set their own fields.
      injectChatList(fragment);
      PushMessagesInjector.injectDownloadDispatcher(fragment, singletonC.downloadDispatcher());
      PushMessagesInjector.injectAttachmentLoader(fragment, singletonC.attachmentLoader());
      PushMessagesInjector.injectMessageSyncer(fragment, singletonC.weakListenerHolder());
      PushMessagesInjector.injectPasswordHasher(fragment, singletonC.chatManager());
      PushMessagesInjector.injectChatNotifier(fragment, singletonC.chatNotifier());
      PushMessagesInjector.injectNotifications(fragment, singletonC.notificationsBase());
      PushMessagesInjector.injectImageCache(fragment, new ImageCache(singletonC.attachmentLoader()));
      PushMessagesInjector.injectChatRenderer(fragment, new ChatRenderer(singletonC.chatNotifier(), singletonC.networkState2()));
      PushMessagesInjector.injectAttachmentHelper(fragment, new AttachmentHelper(singletonC.context));
      PushMessagesInjector.injectChatSync(fragment, new ChatSync(singletonC.chatManager()));
      // A new ShareHelper per fragment.
      PushMessagesInjector.injectShareHelper(fragment, new ShareHelper());
      PushMessagesInjector.injectAppSettings(fragment, singletonC.appSettings());
      PushMessagesInjector.injectProfileRepository(fragment, singletonC.profileRepository());
    }

    /** The create-chat form: the toolbar chain and its own fields. */
    @Override
    public void injectChatCreate(ChatCreateFragment fragment) {
      injectToolbar(fragment);
      ChatCreateFragmentInjector.injectSession(fragment, singletonC.accountInfo());
      ChatCreateFragmentInjector.injectLogger(fragment, singletonC.logger());
      ChatCreateFragmentInjector.injectChatManager(fragment, singletonC.chatManager());
      ChatCreateFragmentInjector.injectNavigator2(fragment, singletonC.chatNotifier());
      ChatCreateFragmentInjector.injectLocaleProvider(fragment, new LocaleProvider());
      ChatCreateFragmentInjector.injectLanguagePicker(fragment, new LanguageSwitcherImpl());
    }

    /** The member picker of a new group or channel. */
    @Override
    public void onGroupConstructed(ChatGroupConstructor fragment) {
      // Sets the toolbar chain's fields, then the three fields of the member picker.
      injectToolbar(fragment);
      ChatGroupConstructorInjector.injectAccountInfo(fragment, singletonC.accountInfo());
      ChatGroupConstructorInjector.injectChatController(fragment, singletonC.chatManager());
      ChatGroupConstructorInjector.injectNavigator(fragment, singletonC.chatNotifier());
    }

    /** The avatar editor has only the toolbar chain's fields. */
    @Override
    public void onCropDialog(ChatCropDialog dialog) {
      injectToolbar(dialog);
    }

    /** The chat info dialog of the chat screen. */
    @Override
    public void injectChatInfoFragment(ChatInfoFragment fragment) {
      // No toolbar chain here: only these five fields are set.
      ChatInfoFragmentInjector.injectChatRepository(fragment, singletonC.chatManager());
      ChatInfoFragmentInjector.injectChatLeaver(fragment, singletonC.chatNotifier());
      ChatInfoFragmentInjector.injectScreenInfo(fragment, new ScreenInfo(singletonC.context));
      ChatInfoFragmentInjector.injectRouter(fragment, AnalyticsTracker.INSTANCE);
      ChatInfoFragmentInjector.injectUserBanManager(fragment, new BannedUsers(singletonC.chatManager()));
    }

    /** The member picker of the chat info. */
    @Override
    public void injectChatMembersDialog(ChatMembersDialog dialog) {
      // Sets its single field, the shared chat manager.
      EditFragmentsInjector.injectChatController(dialog, singletonC.chatManager());
    }

    /** The chat editor of the chat info. */
    @Override
    public void inject(ChannelEditFragment fragment) {
      // Two fields, with a new LocaleProvider per fragment.
      EditFragmentsInjector.injectChatRepository(fragment, singletonC.chatManager());
      EditFragmentsInjector.injectLocaleResolver(fragment, new LocaleProvider());
    }
  }

  /**
   * Injects only PushJobService, from the singleton component.
   */
  static final class ServiceCImpl implements ServiceComponent, GeneratedComponent, PushJobService_GeneratedInjector {
    final SingletonCImpl singletonC;

    ServiceCImpl(SingletonCImpl singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public void injectPushJobService(PushJobService service) {
      // The same PushReceiver the broadcast receiver gets, so the job path and the broadcast path
      // hand their work to one receiver.
      service.pushReceiver = singletonC.pushReceiver();
    }
  }

  /** The view models that Hilt's factory makes (the keys of the view-model map). */
  static Map<Class<?>, Boolean> viewModelKeys() {
    // Every entry maps to Boolean.TRUE; this map and getHiltViewModelMap list the same ten
    // classes. A class added to one map must be added to the other too.
    Map<Class<?>, Boolean> keys = new HashMap<>();
    keys.put(AccountDeletePresenter.class, Boolean.TRUE);
    keys.put(LoginViewModel.class, Boolean.TRUE);
    keys.put(ChatDialogPresenter.class, Boolean.TRUE);
    keys.put(LanguageViewModel.class, Boolean.TRUE);
    keys.put(BannedUsersViewModel.class, Boolean.TRUE);
    keys.put(ChatUsersPresenter.class, Boolean.TRUE);
    keys.put(ChannelEditPresenter.class, Boolean.TRUE);
    keys.put(ChatViewModel.class, Boolean.TRUE);
    keys.put(SecondaryViewModel.class, Boolean.TRUE);
    keys.put(ChatDialogViewModel.class, Boolean.TRUE);
    return keys;
  }

  /**
   * One builder per factory. build() needs the SavedStateHandle, and the lifecycle is only
   * checked.
   */
  static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonCImpl singletonC;
    private final ActivityRetainedCImpl activityRetainedC;
    private SavedStateHandle savedStateHandle;

    ViewModelCBuilder(SingletonCImpl singletonC, ActivityRetainedCImpl activityRetainedC) {
      this.singletonC = singletonC;
      this.activityRetainedC = activityRetainedC;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      // Checked for null, then dropped.
      Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      // Throws IllegalStateException when savedStateHandle() was never called.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(singletonC, savedStateHandle);
    }
  }

  /**
   * One per view-model component Hilt builds; it holds that component's SavedStateHandle.
   */
  static final class ViewModelCImpl implements ViewModelComponent, GeneratedComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    final SingletonCImpl singletonC;
    final SavedStateHandle savedStateHandle;

    ViewModelCImpl(SingletonCImpl singletonC, SavedStateHandle savedStateHandle) {
      this.singletonC = singletonC;
      this.savedStateHandle = savedStateHandle;
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // A new map on each call. The values are providers, so only the view model actually
      // requested is built when its get() runs.
      Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
      // Each presenter gets its own ServiceDeskApi and MqIdStorage, around the shared chat
      // manager.
      map.put(AccountDeletePresenter.class, () -> new AccountDeletePresenter(singletonC.chatManager(),
          singletonC.profileRepository(), new ServiceDeskApi(singletonC.chatManager(), new MqIdStorage(singletonC.context))));
      map.put(LoginViewModel.class, () -> new LoginViewModel(singletonC.chatManager()));
      map.put(ChatDialogPresenter.class, () -> new ChatDialogPresenter(singletonC.chatManager(),
          singletonC.dialogListLoader(), new ServiceDeskApi(singletonC.chatManager(), new MqIdStorage(singletonC.context)), AnalyticsTracker.INSTANCE, new MqIdStorage(singletonC.context),
          new BannedUsers(), singletonC.context));
      map.put(LanguageViewModel.class, () -> new LanguageViewModel(singletonC.context.getResources(), new LocaleHelper()));
      map.put(BannedUsersViewModel.class, () -> new BannedUsersViewModel(singletonC.chatManager(),
          new BannedUsers(singletonC.chatManager())));
      map.put(ChatUsersPresenter.class, () -> new ChatUsersPresenter(singletonC.chatManager(),
          new ChatUserRepository(singletonC.chatManager())));
      map.put(ChannelEditPresenter.class, () -> new ChannelEditPresenter(singletonC.chatManager(), singletonC.chatNotifier()));
      // The only view model that takes this component's SavedStateHandle.
      map.put(ChatViewModel.class, () -> new ChatViewModel(singletonC.draftCache(), savedStateHandle, singletonC.chatManager()));
      // Made through its no-argument constructor.
      map.put(SecondaryViewModel.class, SecondaryViewModel::new);
      // Shares the draft cache with ChatViewModel and the executor with ComplaintService.
      map.put(ChatDialogViewModel.class, () -> new ChatDialogViewModel(singletonC.chatManager(),
          singletonC.sessionStore(), singletonC.draftCache(), singletonC.taskExecutor(), singletonC.networkState2()));
      return map;
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No view model here uses assisted injection.
      return Collections.emptyMap();
    }
  }
}
