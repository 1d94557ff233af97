/*
 * Turns ad records and compact route strings into Android UI actions. createAdView inflates one of
 * four ad list-item layouts chosen by a placement code, fills the title and info text, loads the
 * ad image where the layout has one, and wires the whole item to AdClickListener so a tap reaches
 * the ad entity. openByCode reads a comma-separated code whose first number picks a destination
 * screen and whose later fields carry ids or text for it. handleLink opens colon-separated "app"
 * links as detail screens or a named ui activity, and opens anything else as a web page. All
 * methods are static and keep no state between calls.
 */
package com.cydavio.student.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.entity.AdEntity;
import com.cydavio.student.ui.ActivityListActivity;
import com.cydavio.student.ui.CitySelectActivity;
import com.cydavio.student.ui.FootTraceActivity;
import com.cydavio.student.ui.HobbyActivity;
import com.cydavio.student.ui.InviteFriendActivity;
import com.cydavio.student.ui.ListParttimeActivity;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.MapActivity;
import com.cydavio.student.ui.ParttimeApplyActivity;
import com.cydavio.student.ui.ParttimeIndexActivity;
import com.cydavio.student.ui.SearchActivity;
import com.cydavio.student.ui.SettingActivity;
import com.cydavio.student.ui.ShowActivityActivity;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.ui.ShowTrainActivity;
import com.cydavio.student.ui.TrainListActivity;
import com.cydavio.student.ui.WebViewShowActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.contacter.AttentionedCompanyActivity;
import com.cydavio.student.ui.contacter.ContacterActivity;
import com.cydavio.student.ui.contacter.NearByAndFriendsActivity;
import com.cydavio.student.ui.member.AvatarSetActivity;
import com.cydavio.student.ui.member.CashWebViewActivity;
import com.cydavio.student.ui.member.CertificationActivity;
import com.cydavio.student.ui.member.CustomParttimeActivity;
import com.cydavio.student.ui.member.EditInfoActivity;
import com.cydavio.student.ui.member.IntegralActivity;
import com.cydavio.student.ui.member.IntegralDetailActivity;
import com.cydavio.student.ui.member.IntegralListActivity;
import com.cydavio.student.ui.member.InviteFriendListActivity;
import com.cydavio.student.ui.member.MyAboutActivity;
import com.cydavio.student.ui.member.MyAboutInfoActivity;
import com.cydavio.student.ui.member.MyApplyActivityActivity;
import com.cydavio.student.ui.member.MyApplyTrainActivity;
import com.cydavio.student.ui.member.MyCapabilityActivity;
import com.cydavio.student.ui.member.MyFavoritesActivity;
import com.cydavio.student.ui.member.MyParttimeActivity;
import com.cydavio.student.ui.member.MyProposalActivity;
import com.cydavio.student.ui.member.MyProposalListActivity;
import com.cydavio.student.ui.member.WorkMasterActivity;
import com.cydavio.student.ui.topic.MyTrendsTopicActivity;
import com.cydavio.student.ui.topic.PublishedActivity;
import com.cydavio.student.ui.topic.ShowHeTopicActivity;
import com.cydavio.student.ui.topic.ShowTagActivity;
import com.cydavio.student.ui.topic.ShowTopicActivity;
import com.cydavio.student.ui.topic.TopicListActivity;
import com.cydavio.student.ui.wallet.AddBankActivity;
import com.cydavio.student.ui.wallet.ExtractionActivity;
import com.cydavio.student.ui.wallet.ExtractionListActivity;
import com.cydavio.student.ui.wallet.MoneyActivity;
import com.cydavio.student.ui.wallet.MoneyDetailActivity;
import com.cydavio.student.ui.wallet.PasswordActivity;
import com.cydavio.student.ui.wallet.WalletActivity;

/**
 * 広告を処理するクラス
 */
public class AdRouter {


    /**
     *　戻り値：ビュー
     */
    public static View createAdView(Context context, int pLocation,AdEntity mAdEntity){
        // Stays null when pLocation matches none of the four cases, because no layout is inflated
        // for such codes.
        View view = null;

        // Only the placements with an image slot assign this; for placement 10 it stays null, so
        // that item gets only title and info text.
        SimpleDraweeView adImg = null;
        switch(pLocation){
            /**
             * パートタイムリスト: 10
             * アクティビティ　リスト: 20
             * トピック　リスト: 110
             * 「ベストトピック」のリスト: 120
             */
            case 10:
                // Inflating with a null parent returns a detached view whose root layout params
                // are not resolved against any container; the caller adds it to its own list.
                view = LayoutInflater.from(context).inflate(R.layout.item_ad_parttime_list, null);
                break;
            case 20:
                view = LayoutInflater.from(context).inflate(R.layout.item_ad_activity_list, null);
                adImg = (SimpleDraweeView)view.findViewById( R.id.ad_img_iv);
                break;
            case 110:
                view = LayoutInflater.from(context).inflate(R.layout.item_ad_topic_list, null);
                adImg = (SimpleDraweeView)view.findViewById( R.id.ad_img_iv);
                break;
            case 120:
                view = LayoutInflater.from(context).inflate(R.layout.item_ad_topic_recommend, null);
                adImg = (SimpleDraweeView)view.findViewById( R.id.ad_img_iv);
                break;
        }
        // An unmatched placement reaches this point with a null view; if CommonUtils.isEmpty
        // reports it empty, that null goes back to the caller and the text and click setup below
        // is skipped.
        if(CommonUtils.isEmpty(view))return view;

        // Each of the four layouts must contain ad_title_tv and ad_info_tv, since the setText
        // calls below use both results without a check.
        TextView adTitltTv = (TextView)view.findViewById(R.id.ad_title_tv);
        TextView adInfoTv = (TextView)view.findViewById(R.id.ad_info_tv);

        adTitltTv.setText(mAdEntity.getTitle());
        adInfoTv.setText(mAdEntity.getInfo());

        // Image loading runs only for placements 20, 110 and 120, the cases that looked up
        // ad_img_iv.
        if(!CommonUtils.isEmpty(adImg)){

            // The remote image goes through the BaseActivity loader; any other Context, such as an
            // application context, shows the static icon as background instead of the ad image.
            if( context instanceof BaseActivity){
                BaseActivity mBaseActivity = (BaseActivity)context;
                mBaseActivity.loadImgesFresco(mAdEntity.getImg(), adImg, true);
            }else{
                adImg.setBackgroundResource(R.drawable.icon);
            }
        }

        // The listener is set on the whole item view, so a tap anywhere on it calls the ad
        // entity's click with this same context.
        view.setOnClickListener( new AdClickListener( mAdEntity, context));

        return view;
    }

    /**
     *　カンマ区切りのコードに応じて画面を開く
     */
    public static void openByCode(Context context,String code){
        // The five slots start at zero, so fields the code leaves out read as 0 and fields past
        // the fifth are ignored; for example "120,35" gives [120, 35, 0, 0, 0] and opens the
        // parttime detail for id 35.
        int[] parmsInt = new int[5];

        // code must be non-null or split throws; parmsTemp keeps the raw strings for cases that
        // need text or decimals rather than the parsed ints.
        String[] parmsTemp = code.split(",");

        for(int i =0;i<parmsTemp.length;i++){
            if(i<parmsInt.length){
                 // Each field is parsed with CommonUtils.parseIntSafe, and the guard stops writes
                 // past index 4.
                 parmsInt[i] = CommonUtils.parseIntSafe(parmsTemp[i]);
            }
        }
        // The first field selects the destination; later fields are read only by the cases that
        // need them.
        switch (parmsInt[0]){
            case 2:
                // Destinations that need a BaseActivity check the context first and do nothing for
                // any other Context; the same pattern repeats in the cases below.
                if(context instanceof BaseActivity){
                    CitySelectActivity.actionStart((BaseActivity) context, false);
                }
                break;
            case 3:
                // With a second field of 1, the third and fourth raw fields are parsed as decimal
                // coordinates, so "3,1,31.2,121.5" passes 31.2 and 121.5; a missing field or
                // non-numeric text throws and becomes an error toast.
                if(parmsInt[1] == 1){
                    try {
                        MapActivity.actionStart(context, Double.valueOf(parmsTemp[2]).doubleValue(),
                                Double.valueOf(parmsTemp[3]).doubleValue());
                    } catch (Exception e) {
                        CommonUtils.showToast(context, "参数出错了，无法继续！");
                    }
                }else{
                    // Any other second field passes the third raw field as text; if it is absent,
                    // the index error is caught and the same toast shows.
                    try {
                        MapActivity.actionStart(context, parmsTemp[2]);
                    } catch (Exception e) {
                        CommonUtils.showToast(context, "参数出错了，无法继续！");
                    }
                }
                break;
            case 10:
            case 20:
            case 30:
            case 40:
                // Maps the four codes to consecutive indices: 10 gives 0, 20 gives 1, 30 gives 2
                // and 40 gives 3.
                int index= ( parmsInt[0]-10 )/10;
                MainActivity.actionStart(context,index);
                break;
            case 100:
                CommonUtils.startActivityByClass(context, ParttimeIndexActivity.class);
                break;
            case 110:
            {
                Intent intent = new Intent();
                // The second field is forwarded as the shortcut extra; case 160 builds the same
                // intent with the shortcut fixed at 10.
                intent.putExtra("shortcut", parmsInt[1]);
                intent.putExtra("type",2);
                CommonUtils.startActivityWithClass(context,intent,ListParttimeActivity.class);
            }
                break;
            case 120:
                // The second field is the detail id; a code with only one field passes 0.
                CommonUtils.startActivityWithId(context,ShowParttimeActivity.class,parmsInt[1]);
                break;
            //即時応募
            case 130:
            {
                if(context instanceof BaseActivity){
                    BaseActivity baseActivity = (BaseActivity)context;
                    ParttimeApplyActivity.startActivity(baseActivity,parmsInt[1]);
                }
            }
                break;
            case 140:
                CommonUtils.startActivityByClass(context,SearchActivity.class);
                break;
            case 150:
                CommonUtils.startActivityWithId(context,MyParttimeActivity.class,parmsInt[1]);
                break;
            case 160:
            {
                Intent intent = new Intent();
                intent.putExtra("shortcut",10);
                intent.putExtra("type",2);
                CommonUtils.startActivityWithClass(context,intent,ListParttimeActivity.class);
            }
            break;
            case 170:
                CommonUtils.startActivityByClass(context,CustomParttimeActivity.class);
                break;

            //お気に入り
            case 180:
                CommonUtils.startActivityByClass(context, MyFavoritesActivity.class);
                break;
            case 200:
                CommonUtils.startActivityByClass(context,ActivityListActivity.class);

                break;
            case 210:
                CommonUtils.startActivityWithId(context,ShowActivityActivity.class,parmsInt[1]);
                break;
            case 220:
                CommonUtils.startActivityByClass(context,MyApplyActivityActivity.class);
                break;
            /**
             * 講演
             */
            case 300:
                CommonUtils.startActivityByClass(context, TrainListActivity.class);
                break;
            case 310:
                CommonUtils.startActivityWithId(context, ShowTrainActivity.class, parmsInt[1]);
                break;

            case 320:
                CommonUtils.startActivityByClass(context, MyApplyTrainActivity.class);
                break;

            case 410:
                ShowHeTopicActivity.actionStart(context);
                break;
            case 420:
                ShowHeTopicActivity.actionStartCollect(context);
                break;
            case 430:
                MyTrendsTopicActivity.actionStart(context);
                break;
            case 440:
                ShowHeTopicActivity.actionStartPartake(context);
                break;
            //発行topic
            case 450:
                if(context instanceof BaseActivity){
                    BaseActivity baseActivity = (BaseActivity)context;

                    // A positive second field is treated as a numeric id, with an optional third
                    // field passed as text, so "450,7,abc" gives (7, "abc") and "450,7" gives just
                    // 7; otherwise the raw second field, if present and non-empty, is passed as
                    // text alone.
                    if(parmsInt[1]>0) {
                     if (parmsTemp.length > 2 && !CommonUtils.isEmpty((Object) parmsTemp[2])) {
                         PublishedActivity.actionStart(baseActivity, parmsInt[1], parmsTemp[2]);
                     } else {
                         PublishedActivity.actionStart(baseActivity, parmsInt[1]);
                     }
                    }else{
                        if (parmsTemp.length > 1 && !CommonUtils.isEmpty((Object) parmsTemp[1])) {
                            PublishedActivity.actionStart(baseActivity, parmsTemp[1]);
                        } else {
                            PublishedActivity.actionStart(baseActivity);
                        }
                    }

                }
                break;
            case 460:
                if(context instanceof BaseActivity){
                    BaseActivity baseActivity = (BaseActivity)context;
                  TopicListActivity.actionStart(baseActivity,parmsInt[1]);
                }
                break;
            case 470:
                // Tag and topic screens take their id from the second field, which is 0 when
                // absent.
                ShowTagActivity.actionStart(context, parmsInt[1]);
                break;
            case 480:
                ShowTopicActivity.actionStart(context, parmsInt[1]);
                break;

            case 510:
                CommonUtils.startActivityByClass(context,ContacterActivity.class);
                break;
            case 520:
                CommonUtils.startActivityByClass(context,AttentionedCompanyActivity.class);
                break;

            case 530:
                if(context instanceof BaseActivity){
                    // Codes 530 and 540 open the same screen and pass 1 or 3 respectively.
                    NearByAndFriendsActivity.actionStart((BaseActivity) context, 1);
                }
                break;
            case 540:
                if(context instanceof BaseActivity){
                    NearByAndFriendsActivity.actionStart((BaseActivity) context, 3);
                }
                break;

            case 610:
                if(context instanceof BaseActivity){
                    WorkMasterActivity.actionStart((BaseActivity) context);
                }

                break;
            case 620:
                if(context instanceof BaseActivity){
                    MyCapabilityActivity.actionStart((BaseActivity) context, parmsInt[1]);
                }

                break;
            case 630:
                // Fixed integer arguments are handed to CommonUtils.openWebView, as in cases 640,
                // 1110 and 1120.
                CommonUtils.openWebView(context, Integer.valueOf(7));
                break;

            case 640:
                CommonUtils.openWebView(context, Integer.valueOf(8));
                break;

            case 650:
                if(context instanceof BaseActivity){
                    EditInfoActivity.actionStart((BaseActivity) context);
                }
                break;
            case 651:
                if(context instanceof BaseActivity){
                    AvatarSetActivity.actionStart((BaseActivity) context,1);
                }
                break;
            case 652:
                HobbyActivity.actionStart(context);
                break;
            case 653:
                if(context instanceof BaseActivity){
                    // Starts for a result with request code 2, so the outcome is delivered to the
                    // calling activity's onActivityResult under that code.
                    CommonUtils.startActivityForResultByClass((BaseActivity) context, CertificationActivity.class, 2);
                }
                break;

            case 660:
                if(context instanceof BaseActivity){
                    FootTraceActivity.actionStart((BaseActivity) context);
                }
                break;

            case 670:
                SettingActivity.actionStart(context);
                break;

            //ウォレット
            case 700:
                if(context instanceof BaseActivity){
                    WalletActivity.actionStart((BaseActivity) context);
                }
                break;
            case 710:
                if(context instanceof BaseActivity){
                MoneyActivity.actionStart((BaseActivity) context);
                }
                break;
            case 720:
                if(context instanceof BaseActivity){
                    AddBankActivity.actionStart((BaseActivity) context);
                }
                break;
            case 730:
                if(context instanceof BaseActivity){
                    // Codes 730 and 740 open the same screen and differ only in the integer
                    // passed, 2 or 3.
                    PasswordActivity.actionStart((BaseActivity) context, 2);
                }
                break;
            case 740:
                if(context instanceof BaseActivity){
                    PasswordActivity.actionStart((BaseActivity) context, 3);
                }
                break;
            //申し込むを引き出す
            case 750:
                if(context instanceof BaseActivity){
                    ExtractionActivity.actionStart((BaseActivity) context);
                }
                break;
            case 760:
                if(context instanceof BaseActivity){
                    ExtractionListActivity.actionStart((BaseActivity) context);
                }
                break;

            case 770:
                if(context instanceof BaseActivity){
                    MoneyDetailActivity.actionStart((BaseActivity) context);
                }
                break;

            case 780:
                // Help pages load a server path appended to AppConstants.baseUrl with a fixed
                // title string; case 810 does the same for another path.
                WebViewShowActivity.startActivity( context,
                        "使用帮助",
                        AppConstants.baseUrl+"/member_help/help_content/id/51");
                break;

            case 800:
                if(context instanceof BaseActivity){
                    InviteFriendActivity.actionStart((BaseActivity) context);
                }
                break;
            case 810:
                WebViewShowActivity.startActivity( context,
                        "邀请奖励" ,
                        AppConstants.baseUrl+"/member_help/help_content/id/52");
                break;
            case 820:
                CommonUtils.startActivityByClass(context,InviteFriendListActivity.class);
                break;

            //ポイント
            case 900:
                if(context instanceof BaseActivity){
                    IntegralActivity.actionStart((BaseActivity) context);
                }
                break;
            case 910:
                // Opens the list with -1 and a fixed label rather than with values from the code.
                IntegralListActivity.actionStart(context,-1,"全部礼品");
                break;
            case 920:
                // Detail and cash screens read their id from the second field.
                IntegralDetailActivity.actionStart(context,parmsInt[1]);
                break;
            case 930:
                CashWebViewActivity.actionStart(context,parmsInt[1]);
                break;

            case 1000:
                CommonUtils.startActivityByClass(context, MyProposalActivity.class);
                break;
            case 1010:
                CommonUtils.startActivityByClass(context,MyProposalListActivity.class);
                break;

            //私たちについて
            case 1100:
                CommonUtils.startActivityByClass(context, MyAboutActivity.class);
                break;
            case 1110:
                CommonUtils.openWebView(context, Integer.valueOf(12));
                break;
            case 1120:
                CommonUtils.openWebView(context, Integer.valueOf(3));
                break;
            case 1130:
                CommonUtils.startActivityByClass(context,MyAboutInfoActivity.class);
                break;

            default:
                // First fields without a case fall back to the main screen at index 0 instead of
                // doing nothing.
                MainActivity.actionStart(context, 0);
                break;

        }


    }
    /**
     * リンクを処理する関数
     * urlのフォーマットが「app:type:id」と「URL」とり、
     * urlはタイトルがあり
     * @param context
     * @param title
     * @param url
     */
    public static void handleLink(Context context, String title,
                                    String url) {
        // Every failure inside, including missing segments and unresolved activities, is caught at
        // the bottom and only logged, so the caller gets no signal and no screen opens.
        try {
            // An empty url returns at once without opening anything.
            if (CommonUtils.isEmpty((Object) url))
                return;

            String[] urls = url.split(":");
            if (urls[0].equals("app")) {
                // The second segment names the target; detail targets parse the third segment as
                // the id, and a link with too few segments throws an index error.
                if (urls[1].equals("parttime"))
                    CommonUtils.startActivityWithId(context,
                            ShowParttimeActivity.class,
                            CommonUtils.parseIntSafe(urls[2]));
                else if (urls[1].equals("activity"))
                    CommonUtils.startActivityWithId(context,
                            ShowActivityActivity.class,
                            CommonUtils.parseIntSafe(urls[2]));
                else if (urls[1].equals("train"))
                    CommonUtils.startActivityWithId(context,
                            ShowTrainActivity.class,
                            CommonUtils.parseIntSafe(urls[2]));
                else if (urls[1].equals("toapp")) {

                    // The third segment is a class name under the app's ui package, as in
                    // "app:toapp:SettingActivity"; a name that resolves to no declared activity
                    // makes startActivity throw.
                    ComponentName cn = new ComponentName("com.cydavio.student","com.cydavio.student.ui." + urls[2]);

                    Intent mIntent = new Intent();
                    mIntent.setComponent(cn);
                    context.startActivity(mIntent);
                } else if (urls[1].equals("topic")) {

                    ShowTopicActivity.actionStart(
                            context, CommonUtils.parseIntSafe(urls[2]));

                } else if (urls[1].equals("tag")) {
                    ShowTagActivity.actionStart(
                            context, CommonUtils.parseIntSafe(urls[2]));
                } else if (urls[1].equals("activity")) {
                    openByCode(context,urls[2]);
                }
            } else {
                // Only this branch uses title, as the web view's title.
                WebViewShowActivity.startActivity(context, title, url);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }
}
