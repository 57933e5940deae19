/*
 * Declares a typed handle onto the main screen's views and the binding of its included country
 * bottom sheet. A concrete subclass finds each view in an already inflated tree and passes it to
 * the constructor. The constructor copies each argument into one public final field, so every
 * holder of the binding reads the same view instances for its whole life. The base class is told
 * to track one local observable field, and the subclass decides when binding passes run.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.skydoves.progressview.ProgressView;

import ixlevia.ui.customviews.RipplePulseLayout;
import ixlevia.ui.customviews.ShadowView;

public abstract class MainLayoutBinding extends ViewDataBinding {

  /**
   * Filled from the first view argument after the root; the argument order, not the field order,
   * decides which view each field gets.
   */
  public final TextView adWatchView;
  /**
   * Holds a binding object, not a View; the subclass registers it as contained, so the sheet's
   * pending work runs together with this binding's.
   */
  public final BottomSheetCountryBinding bottomSheetCountry;
  public final MaterialButton addTimeButton;
  public final MaterialButton premiumButton;
  public final MaterialButton reChargeButton;
  public final SwitchCompat connectTypeSwitch;
  public final ConstraintLayout buttonLayout;
  public final ConstraintLayout countryLayout;
  public final LinearLayoutCompat countryRootLayout;
  public final ConstraintLayout planLayout;
  public final ConstraintLayout premiumDescLayout;
  public final ConstraintLayout premiumLayout;
  /**
   * Typed as AppCompatTextView although it is filled from the argument named ivBase, so code using
   * it gets text methods, not image methods.
   */
  public final AppCompatTextView baseImageText;
  public final ImageView connectStatusImage;
  public final AppCompatImageView mainFlagImage;
  public final AppCompatImageView mainFlagRootImage;
  public final AppCompatImageView offerImage;
  public final AppCompatImageView shareImage;
  /**
   * preAnimation and preAnimation2 are two distinct Lottie views, each passed in its own argument,
   * and neither is a copy of the other.
   */
  public final LottieAnimationView preAnimation;
  public final LottieAnimationView preAnimation2;
  public final RipplePulseLayout ripplePulseLayout;
  public final LinearLayoutCompat connectStatusLayout;
  public final ConstraintLayout headerLayout;
  public final ConstraintLayout premiumBottomLayout;
  public final ConstraintLayout timerLayout;
  public final LinearLayout waitLayout;
  public final LinearLayout wifiLayout;
  /**
   * A ProgressView from an external library, unlike the three framework ProgressBar fields that
   * follow; the two kinds do not share an API.
   */
  public final ProgressView connectProgress;
  public final ProgressBar currentConfigProgress;
  public final ProgressBar ipProgress;
  public final ProgressBar planProgress;
  public final LinearLayoutCompat profileDownloaderLayout;
  /**
   * Three ShadowView fields: shadowView keeps its argument's name, while adMessageShadow and
   * adMessageEnShadow are filled from the arguments tvAdMsg and tvAdMsgEn.
   */
  public final ShadowView shadowView;
  public final ShadowView adMessageShadow;
  public final ShadowView adMessageEnShadow;
  public final TextView connectStatusText;
  public final TextView countDownTimerText;
  public final TextView currentPlanText;
  public final TextView currentServerNameText;
  public final TextView currentServerNameRootText;
  public final TextView currentServerSubNameText;
  public final TextView ipText;
  public final TextView isFreeText;
  public final TextView planStatusText;
  public final TextView versionText;
  public final TextView waitText;

  /**
   * Each parameter goes into exactly one field, mostly under a different name (clBtn into
   * buttonLayout, pbIp into ipProgress). Callers must pass views in this exact parameter order,
   * because same-typed parameters such as the many TextViews can be swapped without any compile
   * error.
   */
  public MainLayoutBinding(Object _bindingComponent, View _root,
      TextView adWatch, BottomSheetCountryBinding bottomSheetCountry, MaterialButton btnAddTime,
      MaterialButton btnPremium, MaterialButton btnReCharge, SwitchCompat cbConnectType,
      ConstraintLayout clBtn, ConstraintLayout clCountry, LinearLayoutCompat clCountryRoot,
      ConstraintLayout clPlan, ConstraintLayout clPreDesc, ConstraintLayout clPremium,
      AppCompatTextView ivBase, ImageView ivConnectStatus, AppCompatImageView ivMainFlag,
      AppCompatImageView ivMainFlagRoot, AppCompatImageView ivOffer, AppCompatImageView ivShare,
      LottieAnimationView lavPre, LottieAnimationView lavPre2, RipplePulseLayout layoutRipplepulse,
      LinearLayoutCompat llConnectStatus, ConstraintLayout llHeader, ConstraintLayout llPremiumBottom,
      ConstraintLayout llTimer, LinearLayout llWait, LinearLayout llWifi, ProgressView pbConnect,
      ProgressBar pbCurrentConfig, ProgressBar pbIp, ProgressBar pbPlan,
      LinearLayoutCompat profileDownloader, ShadowView shadowView, ShadowView tvAdMsg,
      ShadowView tvAdMsgEn, TextView tvConnectStatus, TextView tvCountDownTimer,
      TextView tvCurrentPlan, TextView tvCurrentServerName, TextView tvCurrentServerNameRoot,
      TextView tvCurrentServerSubName, TextView tvIp, TextView tvIsFree, TextView tvPlanStatus,
      TextView tvVersion, TextView tvWait) {
    // The third argument tells ViewDataBinding how many local observable fields to track; this
    // binding reserves one slot.
    super(_bindingComponent, _root, 1);
    // These are plain assignments with no null checks, so a null view passed in stays null in its
    // field.
    this.adWatchView = adWatch;
    this.bottomSheetCountry = bottomSheetCountry;
    this.addTimeButton = btnAddTime;
    this.premiumButton = btnPremium;
    this.reChargeButton = btnReCharge;
    this.connectTypeSwitch = cbConnectType;
    this.buttonLayout = clBtn;
    this.countryLayout = clCountry;
    this.countryRootLayout = clCountryRoot;
    this.planLayout = clPlan;
    this.premiumDescLayout = clPreDesc;
    this.premiumLayout = clPremium;
    this.baseImageText = ivBase;
    this.connectStatusImage = ivConnectStatus;
    this.mainFlagImage = ivMainFlag;
    this.mainFlagRootImage = ivMainFlagRoot;
    this.offerImage = ivOffer;
    this.shareImage = ivShare;
    this.preAnimation = lavPre;
    this.preAnimation2 = lavPre2;
    this.ripplePulseLayout = layoutRipplepulse;
    this.connectStatusLayout = llConnectStatus;
    this.headerLayout = llHeader;
    this.premiumBottomLayout = llPremiumBottom;
    this.timerLayout = llTimer;
    this.waitLayout = llWait;
    this.wifiLayout = llWifi;
    this.connectProgress = pbConnect;
    this.currentConfigProgress = pbCurrentConfig;
    this.ipProgress = pbIp;
    this.planProgress = pbPlan;
    this.profileDownloaderLayout = profileDownloader;
    this.shadowView = shadowView;
    this.adMessageShadow = tvAdMsg;
    this.adMessageEnShadow = tvAdMsgEn;
    this.connectStatusText = tvConnectStatus;
    this.countDownTimerText = tvCountDownTimer;
    this.currentPlanText = tvCurrentPlan;
    this.currentServerNameText = tvCurrentServerName;
    this.currentServerNameRootText = tvCurrentServerNameRoot;
    this.currentServerSubNameText = tvCurrentServerSubName;
    this.ipText = tvIp;
    this.isFreeText = tvIsFree;
    this.planStatusText = tvPlanStatus;
    this.versionText = tvVersion;
    this.waitText = tvWait;
  }
}
