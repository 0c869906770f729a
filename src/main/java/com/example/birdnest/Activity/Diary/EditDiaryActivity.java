/*
 * Loads a stored diary entry from the intent into the form inherited from AddImgDiaryActivity,
 * then supplies the request that saves it under the entry's category. readData takes one of two
 * paths. When the entry has rich text, it decodes that text into imglist rows. Otherwise it fills
 * medialist from the entry's video or audio paths. saveParams returns only the update action
 * chosen by category and the entry's diary_id.
 */
package com.example.birdnest.Activity.Diary;

import android.text.Html;

import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.Session.ImgDiary;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.Base64Object;
import com.example.birdnest.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

/**
 * Edits the entry "data" of category `type` (0 家乡, 1 养育, 2 家书, 3 叮嘱) in AddImgDiaryActivity's form, its kind
 * read from the body it has, and saves it with the category's update.
 */
public class EditDiaryActivity extends AddImgDiaryActivity {
    /**
     * Indexed by category, so the "type" extra must be 0 to 3; any other value throws
     * ArrayIndexOutOfBoundsException in saveParams.
     */
    private static final String[] UPDATE = {"XLGuxiangUpdate", "XLYangyuUpdate", "XLJiashuUpdate", "XLDingzhuUpdate"};
    private XLGuxiangList.ObjBean bean;

    @Override
    protected void readData() {
        bean = (XLGuxiangList.ObjBean) getIntent().getSerializableExtra("data");
        category = getIntent().getIntExtra("type", 0);
        // Categories 0 and 1 set isenvelope; categories 2 and 3 clear it.
        isenvelope = category < 2;
        tv_is_add_diary.setText("编辑" + TYPENAME.get(category));
        ed_diary_title.setText(bean.getDiary_title());
        ed_diary_text.setText(bean.getDiary_text());
        cover = bean.getDiary_pathcover();
        paper = bean.getDiary_showpathpaper();
        // A cover picture is loaded only when the saved cover path is non-empty; the show URL is
        // what is loaded into the view.
        if (!cover.equals("")) {
            Picasso.get().load(bean.getDiary_showpathcover()).fit().into(iv_diary_cover);
        }
        if (!bean.getDiary_richtext().equals("")) {
            // The rows AddImgDiaryActivity wrote: an optional picture, then its text.
            Matcher m = Pattern.compile("(?:<img src=\"([^\"]*)\"/>)?<p>(.*?)</p>", Pattern.DOTALL)
                    .matcher(Base64Object.base64ToString(bean.getDiary_richtext()));
            // Each match adds one ImgDiary. A row with no picture gives a null group 1, stored as
            // "". Html.fromHtml turns the paragraph markup into plain text. Example: `<img
            // src="a.jpg"/><p>hi</p><p>x</p>` adds ("a.jpg", "hi") and then ("", "x").
            while (m.find()) {
                imglist.add(new ImgDiary(m.group(1) == null ? "" : m.group(1), Html.fromHtml(m.group(2)).toString()));
            }
        } else {
            // With no rich text, an empty video path means audio (type 2); any video path means
            // video (type 1).
            type = bean.getDiary_pathvideo().equals("") ? 2 : 1;
            String[] savepath = (type == 1 ? bean.getDiary_pathvideo() : bean.getDiary_pathaudio()).split(",");
            String[] showpath = (type == 1 ? bean.getDiary_showpathvideo() : bean.getDiary_showpathaudio()).split(",");
            // Saved and show paths are paired by index, so the show string must split into at
            // least as many parts as the saved one. Example: "a,b" with "u1,u2" gives Path(a,u1)
            // and Path(b,u2). An empty string still splits into one "" element, which adds one
            // empty Path.
            for (int i = 0; i < savepath.length; i++) {
                medialist.add(new Path(savepath[i], showpath[i]));
            }
        }
    }

    @Override
    protected RequestParams saveParams() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", UPDATE[category]);
        params.addBodyParameter("diary_id", bean.getDiary_id());
        return params;
    }
}
