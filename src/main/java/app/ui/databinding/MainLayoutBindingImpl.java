/*
 * Builds the main screen binding from an inflated view tree. A static table maps view ids to
 * slots, mapBindings fills a 70-slot array from the tree, and the private constructor casts chosen
 * slots into the typed fields of MainLayoutBinding. This binding has no variables or expressions
 * of its own, so its work is keeping the included country sheet binding in step. Invalidation,
 * pending checks, the lifecycle owner and execution are each forwarded to that sheet. In each
 * method here, the dirty flags are read and written under the instance lock and record whether a
 * pass is due.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.skydoves.progressview.ProgressView;

import shab.vpn.android.R;

import ixlevia.ui.customviews.RipplePulseLayout;
import ixlevia.ui.customviews.ShadowView;

public class MainLayoutBindingImpl extends MainLayoutBinding {

    /**
     * Sized by the binding count. Entry 0, the root, lists the single included sheet; the block
     * below fills it.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(70);
    /**
     * Maps view ids to slots 2 to 69 of the array that mapBindings returns; slot 0 is the root and
     * slot 1 the included sheet, so no id here may take 0 or 1.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll replaces the value with 0x2.
     */
    public long mDirtyFlags = -1L;

    static {
        // Entry 0 means that under the root, an include named bottom_sheet_country goes into slot
        // 1 and is inflated from R.layout.bottom_sheet_country; the three arrays are matched by
        // position.
        String[] _sIncludes_0 = { "bottom_sheet_country" };
        int[] _sIncludes_1 = { 1 };
        int[] _sIncludes_2 = { R.layout.bottom_sheet_country };
        sIncludes.layouts[0] = _sIncludes_0;
        sIncludes.indexes[0] = _sIncludes_1;
        sIncludes.layoutIds[0] = _sIncludes_2;
        sViewsWithIds = new SparseIntArray();
        // The private constructor reads slots by these numbers, so renumbering one here requires
        // the same change to its index there; for example, adWatch at 68 becomes the first view
        // argument.
        sViewsWithIds.put(R.id.glStart, 2);
        sViewsWithIds.put(R.id.glEnd, 3);
        sViewsWithIds.put(R.id.llWifi, 4);
        sViewsWithIds.put(R.id.llInfo, 5);
        sViewsWithIds.put(R.id.tvCurrent, 6);
        sViewsWithIds.put(R.id.tvIp, 7);
        sViewsWithIds.put(R.id.pbIp, 8);
        sViewsWithIds.put(R.id.tvPlan, 9);
        sViewsWithIds.put(R.id.tvRemainDays, 10);
        sViewsWithIds.put(R.id.pbPlan, 11);
        sViewsWithIds.put(R.id.clPlan, 12);
        sViewsWithIds.put(R.id.lav1, 13);
        sViewsWithIds.put(R.id.tvCurrentPlan, 14);
        sViewsWithIds.put(R.id.btnReCharge, 15);
        sViewsWithIds.put(R.id.tvPlanStatus, 16);
        sViewsWithIds.put(R.id.clPremium, 17);
        sViewsWithIds.put(R.id.lav, 18);
        sViewsWithIds.put(R.id.lavPre, 19);
        sViewsWithIds.put(R.id.lavPre2, 20);
        sViewsWithIds.put(R.id.clPreDesc, 21);
        sViewsWithIds.put(R.id.llA, 22);
        sViewsWithIds.put(R.id.llB, 23);
        sViewsWithIds.put(R.id.llC, 24);
        sViewsWithIds.put(R.id.llD, 25);
        sViewsWithIds.put(R.id.btnPremium, 26);
        sViewsWithIds.put(R.id.profileDownloader, 27);
        sViewsWithIds.put(R.id.connectType, 28);
        sViewsWithIds.put(R.id.tvFindServer, 29);
        sViewsWithIds.put(R.id.llConnectOption, 30);
        sViewsWithIds.put(R.id.cbConnectType, 31);
        sViewsWithIds.put(R.id.clCountryRoot, 32);
        sViewsWithIds.put(R.id.ivMainFlagRoot, 33);
        sViewsWithIds.put(R.id.tvCurrentServerNameRoot, 34);
        sViewsWithIds.put(R.id.tvAdMsg, 35);
        sViewsWithIds.put(R.id.tvAdMsgEn, 36);
        sViewsWithIds.put(R.id.ivOffer, 37);
        sViewsWithIds.put(R.id.pbConnect, 38);
        sViewsWithIds.put(R.id.llWait, 39);
        sViewsWithIds.put(R.id.tvWait, 40);
        sViewsWithIds.put(R.id.ivShare, 41);
        sViewsWithIds.put(R.id.layout_ripplepulse, 42);
        sViewsWithIds.put(R.id.shadow_view, 43);
        sViewsWithIds.put(R.id.llConnectStatus, 44);
        sViewsWithIds.put(R.id.ivConnectStatus, 45);
        sViewsWithIds.put(R.id.tvConnectStatus, 46);
        sViewsWithIds.put(R.id.ivLogo, 47);
        sViewsWithIds.put(R.id.ivBase, 48);
        sViewsWithIds.put(R.id.llHeader, 49);
        sViewsWithIds.put(R.id.ivArrow, 50);
        sViewsWithIds.put(R.id.clCountry, 51);
        sViewsWithIds.put(R.id.pbCurrentConfig, 52);
        sViewsWithIds.put(R.id.ivMainFlag, 53);
        sViewsWithIds.put(R.id.tvCurrentServerName, 54);
        sViewsWithIds.put(R.id.tvCurrentServerSubName, 55);
        sViewsWithIds.put(R.id.tvIsFree, 56);
        sViewsWithIds.put(R.id.ivRefresh, 57);
        sViewsWithIds.put(R.id.llTimer, 58);
        sViewsWithIds.put(R.id.lottie, 59);
        sViewsWithIds.put(R.id.tvCountDownTimer, 60);
        sViewsWithIds.put(R.id.tvRemain, 61);
        sViewsWithIds.put(R.id.llPremiumBottom, 62);
        sViewsWithIds.put(R.id.lavC, 63);
        sViewsWithIds.put(R.id.tvP, 64);
        sViewsWithIds.put(R.id.clBtn, 65);
        sViewsWithIds.put(R.id.btnAddTime, 66);
        sViewsWithIds.put(R.id.lottieVideo, 67);
        sViewsWithIds.put(R.id.adWatch, 68);
        sViewsWithIds.put(R.id.tvVersion, 69);
    }

    /**
     * Walks root once through mapBindings with 70 slots, the include table and the id map, then
     * hands the filled array to the private constructor; an id missing from the tree leaves its
     * slot null.
     */
    public MainLayoutBindingImpl(View root) {
        this(root, mapBindings(null, root, 70, sIncludes, sViewsWithIds));
    }

    // Takes the views already mapped out of the layout, indexed as in sViewsWithIds.
    private MainLayoutBindingImpl(View root, Object[] bindings) {
        // Arguments follow MainLayoutBinding's parameter order, not slot order: bindings[68]
        // becomes adWatchView and bindings[1] the sheet binding. A view whose class differs from
        // its cast throws ClassCastException here.
        super(null, root
            , (TextView) bindings[68]
            , (BottomSheetCountryBinding) bindings[1]
            , (MaterialButton) bindings[66]
            , (MaterialButton) bindings[26]
            , (MaterialButton) bindings[15]
            , (SwitchCompat) bindings[31]
            , (ConstraintLayout) bindings[65]
            , (ConstraintLayout) bindings[51]
            , (LinearLayoutCompat) bindings[32]
            , (ConstraintLayout) bindings[12]
            , (ConstraintLayout) bindings[21]
            , (ConstraintLayout) bindings[17]
            , (AppCompatTextView) bindings[48]
            , (ImageView) bindings[45]
            , (AppCompatImageView) bindings[53]
            , (AppCompatImageView) bindings[33]
            , (AppCompatImageView) bindings[37]
            , (AppCompatImageView) bindings[41]
            , (LottieAnimationView) bindings[19]
            , (LottieAnimationView) bindings[20]
            , (RipplePulseLayout) bindings[42]
            , (LinearLayoutCompat) bindings[44]
            , (ConstraintLayout) bindings[49]
            , (ConstraintLayout) bindings[62]
            , (ConstraintLayout) bindings[58]
            , (LinearLayout) bindings[39]
            , (LinearLayout) bindings[4]
            , (ProgressView) bindings[38]
            , (ProgressBar) bindings[52]
            , (ProgressBar) bindings[8]
            , (ProgressBar) bindings[11]
            , (LinearLayoutCompat) bindings[27]
            , (ShadowView) bindings[43]
            , (ShadowView) bindings[35]
            , (ShadowView) bindings[36]
            , (TextView) bindings[46]
            , (TextView) bindings[60]
            , (TextView) bindings[14]
            , (TextView) bindings[54]
            , (TextView) bindings[34]
            , (TextView) bindings[55]
            , (TextView) bindings[7]
            , (TextView) bindings[56]
            , (TextView) bindings[16]
            , (TextView) bindings[69]
            , (TextView) bindings[40]
        );
        // Registers the sheet as contained in this binding, so its rebind requests go through this
        // one; this step is skipped when slot 1 came back null.
        if (this.bottomSheetCountry != null) {
            setContainedBinding(this.bottomSheetCountry);
        }
        ((CoordinatorLayout) bindings[0]).setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        this.setRootTag(root);
        // Called last, once every field is assigned, to schedule the first pass.
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
        }
        this.bottomSheetCountry.invalidateAll();
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.bottomSheetCountry.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.bottomSheetCountry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.bottomSheetCountry);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
