// Stand-in for the axet android-library TreeListView (not served by any registry): only its tree
// node, which the reader's table of contents uses.
package com.github.axet.androidlibrary.widgets;

import java.util.ArrayList;

public class TreeListView {
    public static class TreeNode {
        public TreeNode parent;
        public Object tag;
        public boolean expanded;
        public ArrayList<TreeNode> nodes = new ArrayList<>();

        public TreeNode() {
        }

        public TreeNode(TreeNode parent, Object tag) {
            this.parent = parent;
            this.tag = tag;
        }

        public int level() {
            int level = 0;
            TreeNode p = parent;
            while (p != null && p.parent != null) {
                level++;
                p = p.parent;
            }
            return level;
        }
    }
}
