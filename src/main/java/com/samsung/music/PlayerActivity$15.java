package com.samsung.music;

import android.view.View;
import android.view.animation.Animation;

final class PlayerActivity$15
    implements Animation.AnimationListener
{

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        hiddenView.setVisibility(4);
        targetView.post(activity.new OffsetRunnable(targetView, -offset));
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    final float offset;
    final PlayerActivity activity;
    final View hiddenView;
    final View targetView;

    PlayerActivity$15(PlayerActivity playeractivity, View view, View view1, float f)
    {
        activity = playeractivity;
        hiddenView = view;
        targetView = view1;
        offset = f;
    }
}
