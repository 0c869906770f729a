/*
 * Builds the home screen: a horizontal row of videos, a notice bar showing one message title and a
 * vertical list of people entries, plus two links to other screens. On first creation it starts a
 * chain of three POST requests, getIndexInfo then messageList then loseUser, each started from the
 * previous one's onFinished, so they run one after another whatever the outcome. onResume calls
 * loseUser again, so the people list is reloaded each time the fragment returns to view. The inner
 * VideoListAdapter binds video data to video_home_item rows through the BaseAdapter API.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Msg.AllMsgActivity;
import com.example.birdnest.Activity.SearchPeople.SearchPeopleActivity;
import com.example.birdnest.Activity.Video.AllVideoActivity;
import com.example.birdnest.Activity.Video.PlayVideoActivity;
import com.example.birdnest.Adapter.SearchPeopleAdapter;
import com.example.birdnest.Adapter.VideoAdapter;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.Modle.MessageList;
import com.example.birdnest.Modle.getIndexInfo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.home)
public class Home extends Fragment implements View.OnClickListener {
    /**
     * Cached root. Later onCreateView calls return it and skip both the injection and the request
     * chain.
     */
    private View view;
    @ViewInject(R.id.xr_search_people)
    private XRecyclerView xr_search_people;
    @ViewInject(R.id.ll_horizont_list)
    private RecyclerView ll_horizont_list;
    @ViewInject(R.id.ll_more_search_people)
    private LinearLayout ll_more_search_people;
    @ViewInject(R.id.rl_all_msg)
    private RelativeLayout rl_all_msg;
    @ViewInject(R.id.tv_inform_content)
    private TextView tv_inform_content;
    private Activity mActivity;
    private Gson mGson;
    private VideoAdapter videoAdapter;
    private VideoListAdapter videoListAdapter;
    /**
     * Backing list for videoAdapter, replaced as a whole by each successful getIndexInfo.
     */
    private List<getIndexInfo.ObjBean> video = new ArrayList<>();
    /**
     * Backing list for searchPeopleAdapter, replaced as a whole by each successful loseUser.
     */
    private List<LoseUserModle.ObjBean> peoplelist = new ArrayList<>();

    private boolean isLoadMore = false;
    private int pagenum = 1;
    private SearchPeopleAdapter searchPeopleAdapter;
    private LoseUserModle LUM;
    private getIndexInfo indexInfo;
    private MessageList ML;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initivew runs before getIndexInfo, so both adapters exist by the time the first response
        // is delivered.
        if (view == null) {
            // 解析xml使用
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
            getIndexInfo();
        }
        return view;
    }

    private void initivew() {
        ll_more_search_people.setOnClickListener(this);
        rl_all_msg.setOnClickListener(this);

        searchPeopleAdapter = new SearchPeopleAdapter(mActivity, peoplelist);
        xr_search_people.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_search_people.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_search_people.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_search_people.setAdapter(searchPeopleAdapter);
        xr_search_people.setLoadingMoreProgressStyle(2);
        xr_search_people.setLimitNumberToCallLoadMore(1);//还有一个就加载
        // Pull-to-refresh and load-more are both switched off. This list therefore only ever shows
        // page 1 from loseUser and is reloaded through onResume instead.
        xr_search_people.setLoadingMoreEnabled(false);
        xr_search_people.setPullRefreshEnabled(false);

//        初始化视频信息
        videoAdapter = new VideoAdapter(mActivity, video);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // Lays the videos out in a single horizontal row.
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        ((SimpleItemAnimator) ll_horizont_list.getItemAnimator()).setSupportsChangeAnimations(false);
        ll_horizont_list.setLayoutManager(linearLayoutManager);
        ll_horizont_list.addItemDecoration(new SpaceItemDecoration(0, 0, 6,0));
        ll_horizont_list.setAdapter(videoAdapter);
        ll_horizont_list.setNestedScrollingEnabled(false);

    }

    @Override
    public void onClick(View v) {
        // Both links open a new activity without extras. Any other view id falls through the
        // switch and does nothing.
        switch (v.getId()) {
//            点击去查看更多寻找信息
            case R.id.ll_more_search_people:
                startActivity(new Intent(mActivity, SearchPeopleActivity.class));
                break;

            //点击进入卖芓消息列表
            case R.id.rl_all_msg:
                startActivity(new Intent(mActivity, AllMsgActivity.class));
                break;
        }
    }

    //    读取视频列表
    private void getIndexInfo() {

        // Only the action name is sent, with no user id or page.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getIndexInfo");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {

                        indexInfo = mGson.fromJson(result, new TypeToken<getIndexInfo>() {
                        }.getType());
                        // The list is cleared and refilled rather than appended, so the video row
                        // always matches the latest response.
                        video.clear();
                        video.addAll(indexInfo.getObj());
                        videoAdapter.UpData(video);

                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getIndexInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
                // Started here rather than in onSuccess so the notice bar still loads when the
                // video request fails or is cancelled.
                messageList();
            }
        });

    }


    /***
     * 信息列表
     */
    private void messageList() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "messageList");
        // Only page 1 is requested, because only its first entry is used.
        params.addBodyParameter("page", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {

                        ML = mGson.fromJson(result, new TypeToken<MessageList>() {
                        }.getType());

                        // Only the title of the first message on page 1 is shown in the notice
                        // bar; an empty page leaves the bar empty.
                        if (!ML.getObj().isEmpty()) {
                            tv_inform_content.setText(ML.getObj().get(0).getMessage_title());
                        }
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getIndexInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
                // Last link in the chain. On first display loseUser also runs from onResume, so
                // the people list can be requested twice at start-up.
                loseUser();
            }
        });
    }

//    丢失的芓
    private void loseUser() {

        // The user id, keyword and search state are all sent empty together with page 1, so no
        // filter values reach the server.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseUser");
        //        用户id
        params.addBodyParameter("u_id", "");
//        搜索关键字
        params.addBodyParameter("keyword", "");
//        寻找状态
        params.addBodyParameter("lose_state", "");
        params.addBodyParameter("page", "1");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {

                        LUM = mGson.fromJson(result, new TypeToken<LoseUserModle>() {
                        }.getType());
                        // Replacing rather than appending keeps the rows from doubling when both
                        // onResume and the chain deliver results.
                        peoplelist.clear();
                        peoplelist.addAll(LUM.getObj());
                        searchPeopleAdapter.Updata(peoplelist);

                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseUser");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the people list whenever the fragment resumes, so the list reflects the server's
        // data each time it comes back into view.
        loseUser();
    }


    //    ！！！！！！！！！！！！！！！！！！！！！！！！！无用！！！！！！！！！！！！！！！！！！！！！！！！！！！！！
    public class VideoListAdapter extends BaseAdapter {

        /**
         * Rows shown by the adapter. UpData empties this list and copies the given list into it.
         */
        private List<getIndexInfo.ObjBean> myList;
        private int istype = 0;
        private Activity mActivity;

        public VideoListAdapter(Activity mActivity, List<getIndexInfo.ObjBean> myList) {

            this.mActivity = mActivity;
            if (myList != null) {
                this.myList = myList;
            } else {
                this.myList = myList;
            }

        }

        /**
         * Replaces the contents in place and then redraws every row.
         */
        public void UpData(List<getIndexInfo.ObjBean> myList1) {
            myList.clear();
            myList.addAll(myList1);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ListViewHolder holder;
            // The first use of a row inflates video_home_item and stores the looked-up child views
            // in a holder set as its tag. Recycled rows reuse that holder, so findViewById runs
            // once per row view.
            if (convertView == null) {
                holder = new ListViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.video_home_item, null);
                holder.rl_to_list = (RelativeLayout) convertView.findViewById(R.id.rl_to_list);
                holder.rl_to_play = (RelativeLayout) convertView.findViewById(R.id.rl_to_play);
                holder.iv_video_bg = (ImageView) convertView.findViewById(R.id.iv_video_bg);
                holder.tv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
                holder.tv_video_content = (TextView) convertView.findViewById(R.id.tv_video_content);
                holder.ll_video_more = (LinearLayout) convertView.findViewById(R.id.ll_video_more);

                convertView.setTag(holder);

            } else {
                holder = (ListViewHolder) convertView.getTag();

            }

            // Only the last row shows the more link. With 3 items, position 2 shows it and
            // positions 0 and 1 hide it. GONE is set explicitly because a recycled row may still
            // be VISIBLE from its earlier position.
            if (position == myList.size()-1) {
                holder.ll_video_more.setVisibility(View.VISIBLE);
            } else {
                holder.ll_video_more.setVisibility(View.GONE);
            }

            holder.tv_video_title.setText(myList.get(position).getInfo());
            holder.tv_video_content.setText(myList.get(position).getInfo2());
            // Picasso loads the first picture's URL, and fit() scales the image to the size of the
            // image view.
            Picasso.get().load(myList.get(position).getFirstpic()).fit().into(holder.iv_video_bg);

            // The info area and the play area both open PlayVideoActivity, passing the row
            // position and the item under "data". This relies on the item type being Serializable
            // for putSerializable.
            holder.rl_to_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", myList.get(position));
                    mActivity.startActivity(new Intent(mActivity, PlayVideoActivity.class).putExtra("position", position).putExtras(bundle));
                }
            });


            holder.rl_to_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", myList.get(position));
                    mActivity.startActivity(new Intent(mActivity, PlayVideoActivity.class).putExtra("position", position).putExtras(bundle));
                }
            });

            holder.ll_video_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the fragment's own startActivity through the outer instance, not
                    // mActivity's.
                    startActivity(new Intent(mActivity, AllVideoActivity.class));
                }
            });

            return convertView;
        }

        /**
         * Caches the child views of one row so getView does not search the layout again.
         */
        public class ListViewHolder {
            public RelativeLayout rl_to_list;
            public ImageView iv_video_bg;
            public RelativeLayout rl_to_play;
            public TextView tv_video_title;
            public TextView tv_video_content;
            public LinearLayout ll_video_more;

        }
    }

}
