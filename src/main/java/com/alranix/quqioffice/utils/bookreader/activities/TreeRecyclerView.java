package com.alranix.quqioffice.utils.bookreader.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.axet.androidlibrary.widgets.HeaderRecyclerView;
import com.github.axet.androidlibrary.widgets.TreeListView;

import java.util.ArrayList;

/**
 * A vertical list. Every constructor installs its own LinearLayoutManager, so layoutManager is
 * never null after construction.
 */
public class TreeRecyclerView extends HeaderRecyclerView {
    public LinearLayoutManager layoutManager;

    public static class TreeViewHolder extends com.github.axet.androidlibrary.widgets.r.a {
        public TreeViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class TreeAdapter<T extends TreeViewHolder> extends RecyclerView.h_2<T> {
        public TreeListView.c_2 rootNode = new TreeListView.c_2();
        public ArrayList<TreeListView.c_2> visibleNodes = new ArrayList<>();

        /**
         * Depth-first walk that appends nodes in display order. A node whose item is null or has
         * an empty f() is skipped together with its whole subtree. Children are walked only when
         * n.c is true.
         */
        public void addVisibleChildren(TreeListView.c_2 node) {
            for (TreeListView.c_2 n : node.f) {
                org.geometerplus.fbreader.bookmodel.a item = (org.geometerplus.fbreader.bookmodel.a) n.d;
                if (item != null && item.f() != null && item.f().length() != 0) {
                    visibleNodes.add(n);
                    if (n.c) {
                        addVisibleChildren(n);
                    }
                }
            }
        }

        /**
         * Call after changing the tree or any node's c flag. The visible list is rebuilt from
         * scratch and adapter positions change.
         */
        public void rebuild() {
            visibleNodes.clear();
            addVisibleChildren(rootNode);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return visibleNodes.size();
        }

        /**
         * i is a position in the visible list, not in the tree. An index outside
         * 0..getItemCount()-1 throws IndexOutOfBoundsException.
         */
        public TreeListView.c_2 getItem(int i) {
            return visibleNodes.get(i);
        }
    }

    public TreeRecyclerView(Context context) {
        super(context);
        initLayoutManager();
    }

    public void initLayoutManager() {
        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
    }

    public void setSelection(int position) {
        layoutManager.f(position, 0);
    }

    public TreeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager();
    }

    public TreeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutManager();
    }
}
