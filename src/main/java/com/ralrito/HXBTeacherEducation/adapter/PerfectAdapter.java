/*
 * Lists knowledge-point names with one extra first row holding an input box and a commit button.
 * getCount reports one more than the list size; row 0 shows the input, and the row at position p
 * shows the name of element p-1. Commit prepends the typed text, comma-separated, to a string in
 * the SharedPreferences file "knowledge" plus type. It uses key "top" when flag is true and
 * "bottom" otherwise, then posts "change" on EventBus. Empty input shows a toast and saves
 * nothing, but "change" is still posted.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.reply.KnowledgeReply;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PerfectAdapter extends BaseAdapter
{
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Held by reference; when null the adapter shows no rows at all, not even the input row.
     */
    List<KnowledgeReply.SysCodesListEntity> sysCodesList;
    /**
     * Chooses the key commit appends to: "top" when true, "bottom" when false.
     */
    boolean flag;
    /**
     * Suffix of the preferences file name, so each type keeps its own saved entries.
     */
    int type;

    public PerfectAdapter(Context context,
                          List<KnowledgeReply.SysCodesListEntity> sysCodesList, boolean flag, int type)
    {
        this.context = context;
        this.sysCodesList = sysCodesList;
        this.flag = flag;
        this.type = type;

    }

    @Override
    public int getCount()
    {
        // The extra row is the input row: a list of 3 names gives 4 rows.
        return sysCodesList != null ? sysCodesList.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return sysCodesList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // The holder is created once per inflated row and stored as its tag for reuse.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.perfect_item, null);
            holder.ll_coustom = (LinearLayout) convertView
                    .findViewById(R.id.ll_coustom);
            holder.ed_coustom_filed = (EditText) convertView
                    .findViewById(R.id.ed_coustom_filed);
            holder.tv_commit = (TextView) convertView
                    .findViewById(R.id.tv_commit);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.tv_line = (TextView) convertView
                    .findViewById(R.id.tv_line);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled view may come from either kind of
        // row.
        if (position == 0)
        {
            holder.ll_coustom.setVisibility(View.VISIBLE);
            holder.tv_line.setVisibility(View.VISIBLE);
            holder.tv_content.setVisibility(View.GONE);

        }
        else
        {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.ll_coustom.setVisibility(View.GONE);
            holder.tv_line.setVisibility(View.GONE);

        }

        final ViewHolder finalHolder = holder;
        // The listener is replaced on every bind so it captures this call's position and holder,
        // not those of the view's earlier row.
        holder.tv_commit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SharedPreferences sharedPre = context
                        .getSharedPreferences("knowledge" + type,
                                Context.MODE_PRIVATE);
                if (flag)
                {
                    String top = sharedPre.getString("top", "");
                    Log.e("--^_^-->onClick", top);

                    if (!finalHolder.ed_coustom_filed.getText().toString()
                            .isEmpty())
                    {
                        // New text is prepended: stored "a" plus input "b" saves "b,a"; with
                        // nothing stored it saves just "b".
                        if (!top.equals(""))
                        {
                            top = finalHolder.ed_coustom_filed.getText() + ","
                                    + top;
                        }
                        else
                        {
                            top = "" + finalHolder.ed_coustom_filed.getText();
                        }

                        // commit writes synchronously, so the value is saved before "change" is
                        // posted.
                        sharedPre.edit().putString("top", top).commit();
                    }
                    else
                    {
                        Toast.makeText(context, "知识点内容不能为空", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
                else
                {
                    String bottom = sharedPre.getString("bottom", "");
                    Log.e("--^_^-->onClick", bottom);

                    if (!finalHolder.ed_coustom_filed.getText().toString()
                            .isEmpty())
                    {
                        if (!bottom.equals(""))
                        {
                            bottom = finalHolder.ed_coustom_filed.getText()
                                    + "," + bottom;
                        }
                        else
                        {
                            bottom = "" + finalHolder.ed_coustom_filed.getText();
                        }
                        sharedPre.edit().putString("bottom", bottom).commit();
                    }
                    else
                    {
                        Toast.makeText(context, "知识点内容不能为空", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
                Log.e("--^_^-->getupLoadList1", sharedPre.getString("top", ""));

                Bundle bundle = new Bundle();
                // Guards the one position equal to the list size, which has no element at that
                // index.
                if (position < sysCodesList.size())
                {
                    bundle.putString("name", sysCodesList.get(position).name);
                }
                bundle.putString("content", finalHolder.ed_coustom_filed
                        .getText() + "");
                // Runs after either branch, including the empty-input case, so listeners are
                // notified even when nothing was saved.
                EventBus.getDefault().post("change");
            }
        });
        // Positions are shifted by one for the input row: position 1 shows element 0.
        if (position > 0)
        {
            holder.tv_content.setText(sysCodesList.get(position - 1).name);
        }
        return convertView;
    }

    class ViewHolder
    {
        LinearLayout ll_coustom;
        EditText ed_coustom_filed;
        TextView tv_commit;
        TextView tv_line;
        TextView tv_content;
    }
}
