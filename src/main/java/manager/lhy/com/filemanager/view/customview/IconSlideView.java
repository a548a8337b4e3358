/*
 * play() records the views it will drive, starts the socket image turning and the star views
 * twinkling, and then posts dropNext on a Handler every 300 ms. Each tick adds one ImageView for
 * the next icon and animates it from a random point on the top edge to the socket's centre,
 * shrinking and fading as it goes. When the list is used up, dropNext waits one fall duration and
 * calls showCheck, which stops the looping animators, swaps the socket for the circle and runs the
 * CheckView. When the check ends, another 500 ms passes before the result panel appears and
 * onFinish runs. The started flag makes play a one-shot, and detaching clears every pending post
 * and looping animator.
 */
package manager.lhy.com.filemanager.view.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui.adapter.SystemUtils;

import java.util.ArrayList;
import java.util.Random;

import manager.lhy.com.filemanager.view.activity.CleanActivity;

/**
 * Clean animation: the app icons drop one by one into the turning socket, then the socket gives
 * way to the circle with the check, and when the check is drawn the result panel is shown.
 */
public class IconSlideView extends FrameLayout {
    private static final int ICON_INTERVAL = 300;
    private static final int FALL_DURATION = 800;

    private final Handler handler = new Handler();
    private final Random random = new Random();
    private ArrayList<Drawable> icons;
    /**
     * This is the index of the next icon to drop. It only grows, so icons appended to the list
     * while dropNext is running are still reached.
     */
    private int nextIcon;
    private boolean started;
    private View socket;
    private View socketImage;
    private View circleProgress;
    private CheckView checkView;
    private View resultPanel;
    private Runnable onFinish;
    private ObjectAnimator socketAnimator;
    /**
     * The twinkles are kept so that showCheck and onDetachedFromWindow can cancel these infinite
     * alpha loops.
     */
    private final ArrayList<ObjectAnimator> twinkles = new ArrayList<>();

    public IconSlideView(Context context) {
        super(context);
    }

    public IconSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * May be called again with the same, grown list while the icons are still dropping; the
     * later icons then drop too.
     */
    public void setDrawableListIcon(ArrayList<Drawable> icons, CleanActivity activity, boolean animateIcons) {
        play(icons, activity.rlAbaisIconSocket, activity.ivAbaisSocket, activity.rlAbacpAnimCirProgress,
                activity.viewAbacpCheck, activity.rlAbafa, new View[]{activity.starA, activity.starB}, animateIcons, null);
    }

    protected void play(ArrayList<Drawable> icons, View socket, View socketImage, View circleProgress,
                        CheckView checkView, View resultPanel, View[] stars, boolean animateIcons, Runnable onFinish) {
        // The list is stored before the started check. A repeat call with a longer list is then
        // seen by dropNext, which reads icons.size() on every tick.
        this.icons = icons;
        if (started) {
            return;
        }
        started = true;
        this.socket = socket;
        this.socketImage = socketImage;
        this.circleProgress = circleProgress;
        this.checkView = checkView;
        this.resultPanel = resultPanel;
        this.onFinish = onFinish;
        // Without icon animation the check is shown at once: showCheck hides the socket, and no
        // socket or star animators are started, so socketAnimator stays null.
        if (!animateIcons) {
            showCheck();
            return;
        }
        socket.setVisibility(VISIBLE);
        circleProgress.setVisibility(GONE);
        socketAnimator = ObjectAnimator.ofFloat(socketImage, "rotation", 0f, 360f);
        socketAnimator.setDuration(1000);
        socketAnimator.setRepeatCount(ValueAnimator.INFINITE);
        socketAnimator.start();
        if (stars != null) {
            for (View star : stars) {
                ObjectAnimator twinkle = ObjectAnimator.ofFloat(star, "alpha", 1f, 0.2f);
                twinkle.setDuration(450);
                twinkle.setRepeatCount(ValueAnimator.INFINITE);
                twinkle.setRepeatMode(ValueAnimator.REVERSE);
                twinkle.start();
                twinkles.add(twinkle);
            }
        }
        // The first icon drops 300 ms after play, and each later one 300 ms after the one before.
        handler.postDelayed(dropNext, ICON_INTERVAL);
    }

    private final Runnable dropNext = new Runnable() {
        @Override
        public void run() {
            // Reading the size on each tick is what lets a grown list keep dropping; once nextIcon
            // reaches the size, the chain of posts ends.
            if (icons != null && nextIcon < icons.size()) {
                dropIcon(icons.get(nextIcon++));
                handler.postDelayed(this, ICON_INTERVAL);
            } else {
                // Waits FALL_DURATION so the last icon's 800 ms fall has finished before the
                // socket is hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCheck();
                    }
                }, FALL_DURATION);
            }
        }
    };

    private void dropIcon(Drawable drawable) {
        final ImageView iconView = new ImageView(getContext());
        int size = SystemUtils.dip2px(getContext(), 40);
        iconView.setImageDrawable(drawable);
        addView(iconView, new LayoutParams(size, size));
        // Picks a random x that keeps the whole icon inside the width. When the view is no wider
        // than the icon it uses 0, since nextInt needs a positive bound.
        iconView.setX(getWidth() > size ? random.nextInt(getWidth() - size) : 0);
        iconView.setY(0);

        int[] own = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(own);
        socketImage.getLocationOnScreen(target);
        float toX = target[0] - own[0] + (socketImage.getWidth() - size) / 2f;
        // Both screen positions are turned into this view's coordinates, and half the size
        // difference centres the icon on the socket. Example: this view at screen x 0, socket at x
        // 100 and 80 wide, icon 40 gives toX = 100 + 20 = 120.
        float toY = target[1] - own[1] + (socketImage.getHeight() - size) / 2f;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(iconView, "x", iconView.getX(), toX),
                ObjectAnimator.ofFloat(iconView, "y", 0, toY),
                ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 0.3f),
                ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 0.3f),
                ObjectAnimator.ofFloat(iconView, "alpha", 1f, 0f));
        set.setDuration(FALL_DURATION);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each icon removes itself when its fall ends, so finished icons do not pile up in
                // the layout.
                removeView(iconView);
            }
        });
        set.start();
    }

    private void showCheck() {
        // socketAnimator is null when play was called without icon animation, hence the check.
        if (socketAnimator != null) {
            socketAnimator.cancel();
        }
        for (ObjectAnimator twinkle : twinkles) {
            twinkle.cancel();
        }
        socket.setVisibility(GONE);
        circleProgress.setVisibility(VISIBLE);
        checkView.setEndListener(new CheckView.OnEndListener() {
            @Override
            public void onEnd() {
                // A 500 ms pause after the check is drawn comes before the panel replaces the
                // circle.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        circleProgress.setVisibility(GONE);
                        resultPanel.setVisibility(VISIBLE);
                        if (onFinish != null) {
                            onFinish.run();
                        }
                    }
                }, 500);
            }
        });
        checkView.check();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending dropNext, showCheck and result-panel posts, because all of them go
        // through this Handler.
        handler.removeCallbacksAndMessages(null);
        if (socketAnimator != null) {
            socketAnimator.cancel();
        }
        for (ObjectAnimator twinkle : twinkles) {
            twinkle.cancel();
        }
        super.onDetachedFromWindow();
    }
}
