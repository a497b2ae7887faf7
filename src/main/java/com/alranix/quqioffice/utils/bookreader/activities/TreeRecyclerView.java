package com.alranix.quqioffice.utils.bookreader.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.axet.androidlibrary.widgets.HeaderRecyclerView;
import com.github.axet.androidlibrary.widgets.TreeListView;

import org.geometerplus.fbreader.bookmodel.TOCTree;

import java.util.ArrayList;

/**
 * A vertical list. Every constructor installs its own LinearLayoutManager, so layoutManager is
 * never null after construction.
 */
public class TreeRecyclerView extends HeaderRecyclerView {
    public LinearLayoutManager layoutManager;

    public static class TreeViewHolder extends HeaderRecyclerView.ViewHolder {
        public TreeViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static abstract class TreeAdapter<T extends TreeViewHolder> extends RecyclerView.Adapter<T> {
        public TreeListView.TreeNode rootNode = new TreeListView.TreeNode();
        public ArrayList<TreeListView.TreeNode> visibleNodes = new ArrayList<>();

        /**
         * Depth-first walk that appends nodes in display order. A node whose item is null or has
         * an empty text is skipped together with its whole subtree. Children are walked only when
         * n.expanded is true.
         */
        public void addVisibleChildren(TreeListView.TreeNode node) {
            for (TreeListView.TreeNode n : node.nodes) {
                TOCTree item = (TOCTree) n.tag;
                if (item != null && item.getText() != null && item.getText().length() != 0) {
                    visibleNodes.add(n);
                    if (n.expanded) {
                        addVisibleChildren(n);
                    }
                }
            }
        }

        /**
         * Call after changing the tree or any node's expanded flag. The visible list is rebuilt from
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
        public TreeListView.TreeNode getItem(int i) {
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
        layoutManager.scrollToPositionWithOffset(position, 0);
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
