/*
 * Four-page boleto FAQ shown in a ViewPager with dot tabs. The activity's app bar is hidden while
 * the screen is shown and made visible again in onDestroyView. The Next button moves one page
 * forward, and on the last page it pops the activity's back stack. onPageScrolled relabels the
 * button whenever the last page becomes the current leftmost page.
 */
package br.com.elrinix.view.boleto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.elrinix.R;
import br.com.elrinix.view.BaseFragment;
import br.com.elrinix.view.boleto.view.BoletoFAQFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ViewPagerBoletoFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Shared by reference with BoletoPagerAdapter; its size also decides which page counts as
     * last.
     */
    private ArrayList<BaseFragment> fragments;

    private ViewPager mPager;
    private ViewGroup rootView;
    private TabLayout tabLayout;
    private Button btnProximo,btnRecomecar;
    private View mAppBarLayout;

    @Override
    public void onDestroyView() {
        // Restored before super so the activity's bar reappears whenever this view is torn down.
        mAppBarLayout.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_boleto_view_pager, container, false);
        // Requires the hosting activity's layout to contain app_bar_layout.
        mAppBarLayout = getActivity().findViewById(R.id.app_bar_layout);
        mAppBarLayout.setVisibility(View.GONE);
        BoletoFAQFragment pag1 = BoletoFAQFragment.newInstance(R.layout.fragment_faq_boleto);
        BoletoFAQFragment pag2 = BoletoFAQFragment.newInstance(R.layout.include_faq_boleto_pag_2);
        BoletoFAQFragment pag3 = BoletoFAQFragment.newInstance(R.layout.include_faq_boleto_pag_3);
        BoletoFAQFragment pag4 = BoletoFAQFragment.newInstance(R.layout.include_faq_boleto_pag_4);
        findViews(rootView);
        fragments = new ArrayList<>();
        fragments.add(pag1);
        fragments.add(pag2);
        fragments.add(pag3);
        fragments.add(pag4);
        tabLayout = rootView.findViewById(R.id.tabDots);
        // Called before setAdapter; with autoRefresh true, TabLayout repopulates its dots when the
        // adapter is attached.
        tabLayout.setupWithViewPager(mPager, true);
        // The pages belong to this fragment's child manager, so they end with this screen.
        mPager.setAdapter(new ViewPagerBoletoFragment.BoletoPagerAdapter(getChildFragmentManager(), fragments));
        mPager.addOnPageChangeListener(this);

        return rootView;
    }
    /**
     * Returns the prebuilt page instances rather than creating new ones per position.
     */
    class BoletoPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BaseFragment> fragments;

        public BoletoPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i)
        {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    public void findViews(ViewGroup viewGroup)
    {
        mPager = viewGroup.findViewById(R.id.vpBoleto);
        btnRecomecar = viewGroup.findViewById(R.id.btnFaqComecarNovamente);
        btnProximo = viewGroup.findViewById(R.id.btnProximo);

        btnRecomecar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mPager.setCurrentItem(0);
            }
        });

        btnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With 4 pages the last index is 3. Positions 0 to 2 advance by one, and at 3 the
                // activity's back stack is popped instead.
                if (mPager.getCurrentItem() != fragments.size()-1) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }else
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

        // i is the leftmost visible page, so while dragging from page 2 toward 3 the label stays
        // "PRÓXIMO" until page 3 settles (i == 3).
        if(i == fragments.size()-1)
        {
            btnProximo.setText("ENTENDI!");
        }
        else
        {
            btnProximo.setText("PRÓXIMO");
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {

    }
}
