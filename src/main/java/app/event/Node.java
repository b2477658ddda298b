/*
 * Views into a tree of NodeData keyed by PathKey: each Node pairs one NodeData with its key and
 * parent Node, so paths can be rebuilt and changes pushed upward. resolve walks a KeyPath down
 * from this node, and setValue stores a value and then calls prune, which attaches or detaches
 * data in each parent's child map. toPath rebuilds the key path by walking parents.
 */
package app.event;

import java.util.Map;

public class Node<T> {
    public PathKey key;
    public Node<T> parent;
    public NodeData<T> data;

    public Node(PathKey key, Node<T> parent, NodeData<T> data) {
        this.key = key;
        this.parent = parent;
        this.data = data;
    }

    public interface NodeVisitor<T> {
        void visit(Node<T> node);
    }

    public Node<T> resolve(KeyPath path) {
        Node<T> current = this;
        PathKey front = path.getFront();
        while (front != null) {
            // Reuses the child's existing data when present; otherwise the new node holds fresh
            // NodeData that joins the tree only once setValue triggers prune.
            current = new Node<>(front, current, current.data.children.containsKey(front) ? current.data.children.get(front) : new NodeData<T>());
            path = path.popFront();
            front = path.getFront();
        }
        return current;
    }

    public void setValue(T t) {
        this.data.value = t;
        prune();
    }

    // Keeps the parent's child map in sync: empty nodes are detached, non-empty ones attached, then the change moves upward.
    public final void prune() {
        int i;
        Node<T> node = this.parent;
        if (node != null) {
            PathKey childKey = this.key;
            NodeData<T> childData = this.data;
            // Empty means no value and no children.
            boolean z = childData.value == null && childData.children.isEmpty();
            boolean zContainsKey = node.data.children.containsKey(childKey);
            if (z && zContainsKey) {
                node.data.children.remove(childKey);
                i = 1;
            } else {
                // i is 1 only for a change, either an empty attached node removed or a non-empty
                // detached node put; the parent may then have become empty or non-empty itself, so
                // prune recurses. Example: resolving a then b from an empty root and calling
                // setValue puts b's data under a, then a's data under the root.
                i = (z || zContainsKey) ? 0 : 1;
                if (i != 0) {
                    node.data.children.put(childKey, this.data);
                }
            }
            if (i != 0) {
                node.prune();
            }
        }
    }

    public KeyPath toPath() {
        if (this.parent != null) {
            // A non-root node is checked for a key before it is appended to the parent's path; a
            // keyless root yields KeyPath.EMPTY.
            Checks.check(this.key != null, "");
            return this.parent.toPath().append(this.key);
        } else if (this.key != null) {
            return new KeyPath(this.key);
        } else {
            return KeyPath.EMPTY;
        }
    }

    // Iterates over a snapshot so that visitors may change the children.
    public void forEachChild(NodeVisitor<T> visitor) {
        Object[] entries = this.data.children.entrySet().toArray();
        for (int i = 0; i < entries.length; i++) {
            Map.Entry<PathKey, NodeData<T>> entry = (Map.Entry<PathKey, NodeData<T>>) entries[i];
            visitor.visit(new Node<>(entry.getKey(), this, entry.getValue()));
        }
    }

    public String toString() {
        PathKey nodeKey = this.key;
        // A keyless node prints as <anon>, followed by its data indented by one tab.
        return nodeKey == null ? "<anon>\n" + this.data.toIndentedString("\t") : nodeKey.name + "\n" + this.data.toIndentedString("\t");
    }
}
