/*
 * Keeps key-value pairs in insertion order in a doubly linked list whose put never replaces an
 * existing value, and lets the map change while it is being iterated. Lookups go through findNode,
 * which walks the list and which a subclass can override with an index. Every iterator handed out
 * is recorded in a WeakHashMap. Before unlinking a node, remove calls each recorded iterator's
 * onNodeRemoved so the iterator can move off that node. The ascending and descending iterators
 * stop at an end node fixed when they are created, while ForwardIterator follows next links and
 * also reaches nodes added later.
 */
package map;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 基于双向链表的映射，可以在迭代过程中修改。
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {


    // 双向链表的头节点和尾节点
    Node<K, V> head;
    private Node<K, V> tail;

    // 记录所有迭代器，弱引用不妨碍它们被 GC 回收
    private final WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    // 条目数
    private int count = 0;

    // 节点被删除时通知迭代器，以便迭代器更新自己的位置
    public abstract static class RemovalListener<K, V> {
        /**
         * Called by remove while the removed node is still linked, so a listener can still follow
         * that node's prev and next.
         */
        abstract void onNodeRemoved(Node<K, V> node);
    }


    /**
     * Key and value are final and setValue throws, so an entry never changes after it is added;
     * put on an existing key returns the old value instead of replacing it.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        // 一个节点有 key、value，还有前一个节点和后一个节点
        final K key;
        final V value;

        Node<K, V> prev;//前一个节点
        Node<K, V> next;//下一个节点

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            @SuppressWarnings("rawtypes")
            Node entry = (Node) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

    }


    /**
     * Holds a cursor and an end node fixed at creation; the subclasses only say which link counts
     * as forward and which as back, so one class serves both directions.
     */
    private abstract static class BaseIterator<K, V> extends RemovalListener<K, V>
                                            implements Iterator<Map.Entry<K, V>> {
        Node<K, V> end;//迭代器指向 链表的末尾
        Node<K, V> cursor;

        BaseIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.end = expectedEnd;
            this.cursor = start;
        }

        @SuppressWarnings("ReferenceEquality")
        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @SuppressWarnings("ReferenceEquality")
        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> result = cursor;
            cursor = computeNext();
            return result;
        }

        abstract Node<K, V> stepForward(Node<K, V> start);

        abstract Node<K, V> stepBack(Node<K, V> start);

        private Node<K, V> computeNext() {
            // Stops once the cursor has reached the end node. end is null when the iterator was
            // created on an empty map, or after the node that was both end and cursor was removed.
            if (cursor == end || end == null) {
                return null;
            }
            return stepForward(cursor);
        }

        @SuppressWarnings("ReferenceEquality")
        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Example with nodes A, B, C and an ascending iterator with cursor B and end C:
            // removing B moves the cursor to B.next, which is still C because remove notifies
            // before unlinking. Removing C instead moves end back to B, so iteration stops after
            // B. When the removed node is both end and cursor, nothing is left to visit, so both
            // are cleared.
            if (end == node && node == cursor) {
                cursor = null;
                end = null;
            }
            if (end == node) {
                end = stepBack(end);
            }
            if (cursor == node) {
                cursor = computeNext();
            }
        }
    }



    static class AscendingIterator<K, V> extends BaseIterator<K, V> {
        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> stepForward(Node<K, V> start) {
            //下一个是next节点，不断步进
            return start.next;
        }

        @Override
        Node<K, V> stepBack(Node<K, V> start) {
            //上一个节点，
            return start.prev;
        }
    }
    /*
    * 从尾到头遍历节点
    * */
    private static class DescendingIterator<K, V> extends BaseIterator<K, V> {
        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        /*
        * 向前一步就是 prev
        * */
        @Override
        Node<K, V> stepForward(Node<K, V> start) {
            return start.prev;
        }

        @Override
        Node<K, V> stepBack(Node<K, V> start) {
            return start.next;
        }
    }


    /**
     * Each call registers a new iterator; the WeakHashMap holds it weakly, so an iterator no
     * longer referenced anywhere can be dropped and then stops receiving removal notices.
     */
    public ForwardIterator forwardIterator() {
        ForwardIterator forwardIterator = new ForwardIterator();
        iterators.put(forwardIterator, false);
        return forwardIterator;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // end is the tail at this moment, so nodes appended after this call are not visited.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }


    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * @return 映射中第一个条目的Entry
     */
    public Map.Entry<K, V> getHead() {
        return head;
    }

    /**
     * @return 映射中最后一个条目的Entry
     */
    public Map.Entry<K, V> getTail() {
        return tail;
    }
    /**
     * @return 在此映射中存储的{@link Node}。
     */
    protected Node<K, V> findNode(K k) {
        // 从头节点开始，通过 k 找到对应的节点
        Node<K, V> node = head;
        // Linear scan from head using key.equals; with n entries a lookup makes up to n
        // comparisons.
        while (node != null) {
            if (node.key.equals(k)) {
                return node;
            }
            node = node.next;
        }
        return null;
    }

    /**
     * 简单的增加一个节点到末尾
     */
    Node<K, V> addNode(K k, V v) {
        Node<K, V> newNode = new Node<>(k, v);
        count++;
        //第一次添加的时侯 tail为空，
        if (tail == null) {
            //把新创建的节点直接赋给 头节点 和 尾节点
            tail = newNode;
            head = tail;
            return newNode;
        }
        //如果映射不为空,就把新节点赋给原旧tail 的节点的 next，新节点的prev 赋值为旧的tail 节点
        tail.next = newNode;
        newNode.prev = tail;
        tail = newNode;
        return newNode;
    }

    /**
     * 如果已有 key 对应的节点，就返回它的值，不做替换；
     * 如果没有，就添加到链尾，并返回空。
     */
    public V put(K key, V value) {

        // An existing key keeps its node and value, and the stored value is returned; a null
        // return means the pair was added, or that the stored value itself was null.
        Node<K, V> entry = findNode(key);
        if (entry != null) {
            return entry.value;
        }

        addNode(key, value);

        return null;
    }

    /**
     * @param key map中的key
     * @return 返回存储在此key映射中的值。
     */
    public V remove(K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        count--;

        // 通知所有迭代器该节点被删除
        if (!iterators.isEmpty()) {
            for (RemovalListener<K, V> iter : iterators.keySet()) {
                iter.onNodeRemoved(toRemove);
            }
        }

        // 把前后节点连起来；删除的是头节点时更新 head
        Node<K, V> prev = toRemove.prev;
        if (prev != null) {
            prev.next = toRemove.next;
        } else {
            head = toRemove.next;
        }

        // 删除的是尾节点时更新 tail
        Node<K, V> next = toRemove.next;
        if (next != null) {
            next.prev = prev;
        } else {
            tail = prev;
        }

        toRemove.prev = null;
        toRemove.next = null;
        return toRemove.value;
    }

    /**
     * @return 映射中的条目数。
     */
    public int size() {
        return count;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * 检查两个映射是否按相同顺序包含相同的条目。
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        // Different sizes rule out equality before any walk. With equal sizes, entries are
        // compared pairwise in order, so the same pairs in another order are not equal.
        if (size() != map.size()) {
            return false;
        }

        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator<Map.Entry<K, V>> iterator2 = map.iterator();

        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null)
                    || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();

    }

    @Override
    public int hashCode() {
        // Sums the entry hashes, so maps that are equal by the ordered check above also get equal
        // hashes.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext())
            h += i.next().hashCode();
        return h;
    }

    /**
     * 正向迭代器，也会遍历迭代开始后新增的节点；
     * 每当有节点被删除时，就会更新自己的位置。
     */
    public class ForwardIterator extends RemovalListener<K, V> implements
            Iterator<Map.Entry<K, V>> {

        private Node<K, V> mCursor;
        private boolean mNotStarted = true;

        ForwardIterator() {
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        void onNodeRemoved(Node<K, V> node) {
            // Steps back to the previous node, so the following next call, which moves to
            // mCursor.next, lands on the node after the removed one. With A, B, C and the cursor
            // on B, removing B sets the cursor to A, the unlinking makes A.next point to C, and
            // next returns C.
            if (node == mCursor) {
                mCursor = mCursor.prev;//退回上一个节点
                // If the removed node was the head, there is no previous node, so the iterator
                // returns to the not-started state and its next call begins at the current head.
                mNotStarted = mCursor == null;//退回到头之前就重新从 head 开始
            }
        }

        @Override
        public boolean hasNext() {
            if (mNotStarted) {
                //还没开始时，看 head 是否为空
                return head != null;
            }
            // After starting, more remains only when the cursor has a next link, and that check
            // also sees nodes appended after iteration began.
            return mCursor != null && mCursor.next != null;
        }

        @Override
        public Map.Entry<K, V> next() {

            if (mNotStarted) {
                mNotStarted = false;
                mCursor = head;
            } else {
                mCursor = mCursor != null ? mCursor.next : null;
            }
            return mCursor;
        }
    }


}
