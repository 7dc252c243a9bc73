package map;

import java.util.HashMap;
import java.util.Map;

/**
 * 在 SafeIterableMap 的基础上增加一个 HashMap 索引，
 * 按键直接查找节点，不必沿链表逐个比较。
 */
public class IndexedMap<KT, VT> extends SafeIterableMap<KT, VT> {
    /**
     * Must hold exactly the nodes in the list. put and remove update the list and this index
     * together.
     */
    private final HashMap<KT, Node<KT, VT>> index = new HashMap<>();

    /**
     * 检查项目是否在此列表中添加。
     *
     * @param k 可能添加到列表中的项目。
     */
    public boolean contains(KT k) {
        return index.containsKey(k);
    }

    /**
     * 从索引中获取特定项目。
     *
     * @param k 键入项目的索引。
     */
    @Override
    protected Node<KT, VT> findNode(KT k) {
        return index.get(k);
    }

    /**
     * 将新项目添加到列表中并更新索引；已存在时返回原来的值。
     *
     * @param k 将添加到列表中的项目的键。
     * @param v 将添加到列表中的项目的值。
     */
    @Override
    public VT put(KT k, VT v) {
        //查找索引中是否已有添加的节点，为空添加，不是空返回。
        Node<KT, VT> inner = findNode(k);
        if (inner != null) {
            return inner.getValue();
        }
        index.put(k, addNode(k, v));
        return null;
    }

    /**
     * 从列表中移除项目并更新索引。
     *
     * @param k 要删除的项目的索引。
     */
    @Override
    public VT remove(KT k) {
        // super.remove finds the node through the overridden findNode, so the index entry must
        // still be present here. Removing it first would leave the node in the list.
        VT remove = super.remove(k);
        index.remove(k);
        return remove;
    }

    /**
     * 获取链接列表中指定节点的上一项。
     *
     * @param k 要查找上一个项目的项目的索引。
     * @return 上一个条目；键不存在或没有上一个节点时返回空值。
     */
    public Map.Entry<KT, VT> previousEntry(KT k) {
        Map.Entry<KT, VT> resultEntry = null;
        if (contains(k)) {
            Node<KT, VT> kvNode = index.get(k);
            // Null when the node is the head.
            resultEntry = kvNode.prev;
        }
        return resultEntry;
    }
}
