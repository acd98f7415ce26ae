package com.zalvitor.wk.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitor.wk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the layout, binds the annotated fields and click handlers, and then calls
 * init(). Instances should come from builder().
 */
public final class MPersonalFragment_ extends MPersonalFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for init_, so that this fragment registers on its own
        // notifier. The previous one is restored afterwards, so outer notifiers are left intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView, every lookup returns null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView returns null, so the layout is inflated here. The value false
        // leaves attaching to the parent to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mpersonal, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The destroyed view tree is released, and findViewById returns null until a new view is
        // created.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after super.onViewCreated, once contentView_ is set, so findViewById
        // can resolve ids. It runs again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null; only the click wiring below checks for null.
        scoreNewView = hasViews.findViewById(R.id.v_private_score_new);
        collectView = hasViews.findViewById(R.id.rl_private_mycollect);
        msgView = hasViews.findViewById(R.id.rl_private_mymsg);
        modiftIView = ((ImageView) hasViews.findViewById(R.id.iv_private_modify));
        focusNewView = hasViews.findViewById(R.id.v_private_focus_new);
        headphotoIView = ((ImageView) hasViews.findViewById(R.id.iv_private_headphoto));
        loginBtn = ((Button) hasViews.findViewById(R.id.btn_private_tologin));
        nicknameTView = ((TextView) hasViews.findViewById(R.id.tv_private_nickname));
        settingView = hasViews.findViewById(R.id.rl_private_setting);
        fanTView = ((TextView) hasViews.findViewById(R.id.tv_private_fancount));
        caseView = hasViews.findViewById(R.id.rl_private_mycase);
        updateView = hasViews.findViewById(R.id.rl_private_checkupdate);
        focusTView = ((TextView) hasViews.findViewById(R.id.tv_private_focuscount));
        scoreTView = ((TextView) hasViews.findViewById(R.id.tv_private_score));
        aboutView = hasViews.findViewById(R.id.rl_private_about);
        fanNewView = hasViews.findViewById(R.id.v_private_fan_new);
        {
            // Each listener is attached only if the view exists, so a layout without one of these
            // ids skips that handler instead of crashing.
            View view = hasViews.findViewById(R.id.iv_private_headphoto);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_private_modify);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_private_tologin);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_private_mycase);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_private_mymsg);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_private_mycollect);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_private_checkupdate);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_private_about);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_private_setting);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onClick(view);
                    }
                });
            }
        }
        {
            // The three count texts go to onBottomClick; all other clickable views go to onClick.
            View view = hasViews.findViewById(R.id.tv_private_focuscount);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onBottomClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_private_fancount);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onBottomClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_private_score);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MPersonalFragment_.this.onBottomClick(view);
                    }
                });
            }
        }
        // init() runs last, so every field is bound and every listener attached before it posts
        // the login event.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MPersonalFragment> {
        @Override
        public MPersonalFragment build() {
            // The builder creates the generated subclass, because the base class never inflates a
            // view. The arguments collected by the builder become the fragment's arguments.
            MPersonalFragment_ fragment_ = new MPersonalFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
