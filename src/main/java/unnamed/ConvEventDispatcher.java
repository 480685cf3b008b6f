/*
 * Bridges AIM SDK callbacks for the conversation list, conversation changes, group properties and
 * group members to this program's own callback sets, turning SDK objects into ConvInfo or
 * MemberInfo lists on the way. Conversation events first update the shared ConvStore and then hand
 * the store's result to each registered ConvListener. Group and member events are converted and
 * forwarded without touching the store. The register/unregister methods attach the adapter objects
 * held in fields to an SDK service, while callers add or remove their own callbacks separately
 * through the add/remove methods.
 */
package unnamed;

import com.alibaba.dingpaas.aim.AIMConvChangeListener;
import com.alibaba.dingpaas.aim.AIMConvListListener;
import com.alibaba.dingpaas.aim.AIMConvService;
import com.alibaba.dingpaas.aim.AIMConvTypingCommand;
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMGroupAnnouncement;
import com.alibaba.dingpaas.aim.AIMGroupChangeListener;
import com.alibaba.dingpaas.aim.AIMGroupMember;
import com.alibaba.dingpaas.aim.AIMGroupMemberChangeListener;
import com.alibaba.dingpaas.aim.AIMGroupRoleChangedNotify;
import com.alibaba.dingpaas.aim.AIMGroupService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 会话事件分发器，用于全局注册和反注册的时候对会话变更事件进行统一处理<br><br>
 * 包括：
 * <ul>
 * <li>会话列表变化的处理</li>
 * <li>群名称等会话属性变更的处理</li>
 * <li>群基础属性变更监听器</li>
 * <li>群成员变更监听器</li>
 * </ul>
 */
public class ConvEventDispatcher {
    /**
     * Every conversation event changes this store before any ConvListener is called, so listeners
     * see a store that already reflects the event.
     */
    public final ConvStore convStore;
    /**
     * Passed to every ConvConverter call that builds ConvInfo objects; member conversion does not
     * take it.
     */
    public final UserContext userContext;
    /**
     * Makes registerConvListeners and unregisterConvListeners idempotent: a second register or
     * unregister in a row returns early. It is read and written only inside those two synchronized
     * methods.
     */
    public boolean convListenersAttached;

    /**
     * Copy-on-write sets iterate over a snapshot, so a callback may add or remove listeners while
     * a dispatch loop runs without a ConcurrentModificationException. Set semantics mean adding
     * the same listener twice keeps one entry, so it is called once per event.
     */
    public final CopyOnWriteArraySet<ConvListener> convListeners = new CopyOnWriteArraySet();
    public final CopyOnWriteArraySet<GroupMemberCallback> memberListeners = new CopyOnWriteArraySet();
    /**
     * Static, so it is shared by every ConvEventDispatcher: a callback added through one instance
     * receives events from the group adapter of any instance that is registered with a group
     * service.
     */
    public static final CopyOnWriteArraySet<GroupChangeCallback> groupListeners = new CopyOnWriteArraySet();

    /**
     * 群基础属性变更监听adapter
     */
    public final GroupChangeListenerAdapter groupChangeListener = new GroupChangeListenerAdapter();

    /**
     * 群成员变更监听adapter
     */
    public final GroupMemberListenerAdapter groupMemberListener = new GroupMemberListenerAdapter();

    public ConvEventDispatcher(ConvStore convStore, UserContext userContext) {
        this.convStore = convStore;
        this.userContext = userContext;
    }

    /**
     * A null callback is ignored here, which is why the group dispatch loops below iterate without
     * a null check.
     */
    public void addGroupListener(GroupChangeCallback callback) {
        if (callback != null) {
            groupListeners.add(callback);
        }
    }

    public void removeGroupListener(GroupChangeCallback callback) {
        if (callback != null) {
            groupListeners.remove(callback);
        }
    }

    /**
     * 全局注册群基础属性变更监听
     */
    public synchronized void registerGroupChangeListener(AIMGroupService aIMGroupService) {
        if (aIMGroupService == null) {
            DispatchLog.error("AIMConvEventDispatcher", "registerAIMGroupChangeListener() aIMGroupService is null");
            return;
        }
        aIMGroupService.addGroupChangeListener(groupChangeListener);
    }

    /**
     * 全局反注册群基础属性变更监听
     */
    public synchronized void unregisterGroupChangeListener(AIMGroupService aimGroupService) {
        if (aimGroupService == null) {
            DispatchLog.error("AIMConvEventDispatcher", "unregisterAIMGroupChangeListener() aimGroupService is null");
            return;
        }
        aimGroupService.removeGroupChangeListener(groupChangeListener);
    }

    public void addConvListener(ConvListener convListener) {
        if (convListener != null) {
            convListeners.add(convListener);
        }
    }

    public void removeConvListener(ConvListener convListener) {
        if (convListener != null) {
            convListeners.remove(convListener);
        }
    }

    /**
     * Nulls are filtered here, so the member adapter forwards to every entry without checking.
     */
    public void addMemberListener(GroupMemberCallback memberListener) {
        if (memberListener != null) {
            memberListeners.add(memberListener);
        }
    }

    public void removeMemberListener(GroupMemberCallback memberListener) {
        if (memberListener != null) {
            memberListeners.remove(memberListener);
        }
    }

    /**
     * Same pattern as the group-property registration, but with the single groupMemberListener
     * adapter; it is also unguarded against repeated calls.
     */
    public synchronized void registerGroupMemberChangeListener(AIMGroupService aIMGroupService) {
        if (aIMGroupService == null) {
            DispatchLog.error("AIMConvEventDispatcher", "registerGroupMemberChangeListener() aIMGroupService is null");
            return;
        }
        aIMGroupService.addGroupMemberChangeListener(groupMemberListener);
    }

    public synchronized void unregisterGroupMemberChangeListener(AIMGroupService aIMGroupService) {
        if (aIMGroupService == null) {
            DispatchLog.error("AIMConvEventDispatcher", "unregisterGroupMemberChangeListener() aIMGroupService is null");
            return;
        }
        aIMGroupService.removeGroupMemberChangeListener(groupMemberListener);
    }

    /**
     * 全局注册会话相关回调
     * @see ConvChangeType
     */
    public synchronized void registerConvListeners(AIMConvService aimConversationService) {
        if (aimConversationService == null || convListenersAttached) {
            return;
        }
        convListenersAttached = true;
        aimConversationService.addConvListListener(convListListener);
        aimConversationService.addConvChangeListener(convChangeListener);
    }

    /**
     * 全局反注册会话相关回调
     * @see ConvChangeType
     */
    public synchronized void unregisterConvListeners(
            AIMConvService aimConversationService) {
        if (aimConversationService == null || !convListenersAttached) {
            return;
        }
        convListenersAttached = false;
        aimConversationService.removeConvListListener(convListListener);
        aimConversationService.removeConvChangeListener(convChangeListener);
    }

    /**
     * 进行会话列表变更
     */
    public AIMConvListListener convListListener = new AIMConvListListener() {
        /**
         * 会话列表增量添加通知
         */
        @Override
        public void onAddedConversations(ArrayList<AIMConversation> conversations) {
            // Fresh diagnostics per event collect converter notes, which are only logged when
            // debug logging is on and something was recorded.
            final ConvDiagnostics diagnostics = new ConvDiagnostics();
            final ArrayList<ConvInfo> convInfos = ConvConverter.convertConversations(userContext, conversations, diagnostics);

            // append conversations to the store
            convStore.append(convInfos);
            // Listeners receive the full converted list rather than what append returns;
            // notifyAppended below passes the append result instead.
            for (ConvListener listener : convListeners) {
                if (listener != null) {
                    listener.onAdded(convInfos);
                }
            }
            if (DispatchLog.debugEnabled && !diagnostics.isEmpty()) {
                DispatchLog.debug("AIMConvEventDispatcher", "OnAdded: " + diagnostics.toString());
            }
        }

        /**
         * 删除会话的回调
         */
        @Override
        public void onRemovedConversations(ArrayList<String> conversationIds) {
            final ConvDiagnostics diagnostics = new ConvDiagnostics();
            // The store returns the ConvInfo objects it actually removed. Ids it does not hold
            // produce no entry, so a removal of only unknown ids reaches no listener and logs
            // nothing.
            final List<ConvInfo> convInfos = convStore.remove(conversationIds, diagnostics);
            if (convInfos != null && !convInfos.isEmpty()) {
                for (ConvListener listener : convListeners) {
                    if (listener != null) {
                        listener.onRemoved(convInfos);
                    }
                }
                if (DispatchLog.debugEnabled && !diagnostics.isEmpty()) {
                    DispatchLog.debug("AIMConvEventDispatcher", "OnRemoved: " + diagnostics.toString());
                }
            }
        }

        /**
         * 会话列表刷新通知：清空后重新填充会话缓存
         */
        @Override
        public void onRefreshedConversations(ArrayList<AIMConversation> aimConversations) {
            // Refresh conversion takes no diagnostics, so nothing is logged for this event.
            final ArrayList<ConvInfo> dataList = ConvConverter.convertRefreshedConversations(userContext, aimConversations);

            // clear the store, then append conversations
            convStore.clear();
            convStore.append(dataList);

            for (ConvListener listener : convListeners) {
                if (listener != null) {
                    listener.onRefreshed(dataList);
                }
            }
        }
    };

    /**
     * 更新会话时的回调
     */
    public AIMConvChangeListener convChangeListener = new AIMConvChangeListener() {

        /**
         * 清空会话消息或清空聊天内容通知
         */
        @Override
        public void onConvClearMessage(ArrayList<AIMConversation> aimConversations) {
            // no need to implement it.
        }

        /**
         * 会话草稿变更通知
         */
        @Override
        public void onConvDraftChanged(ArrayList<AIMConversation> aimConversations) {
            // ConvEventDispatcher.this is needed because inside the anonymous class a bare this
            // would refer to the listener object.
            notifyConvChanged(ConvEventDispatcher.this, aimConversations,
                    ConvChangeType.TYPE_DRAFT_CHANGED);
        }

        /**
         * 本地拓展数据变更通知
         */
        @Override
        public void onConvLocalExtensionChanged(ArrayList<AIMConversation> aimConversations) {
            // no need to implement it.
        }

        /**
         * 会话内最后一条消息变更的通知
         */
        @Override
        public void onConvLastMessageChanged(ArrayList<AIMConversation> aimConversations) {
            notifyConvChanged(ConvEventDispatcher.this, aimConversations,
                    ConvChangeType.TYPE_LAST_MESSAGE_CHANGED);
        }

        /**
         * 会话置顶状态变更的通知
         */
        @Override
        public void onConvTopChanged(ArrayList<AIMConversation> aimConversations) {
            notifyConvChanged(ConvEventDispatcher.this, aimConversations,
                    ConvChangeType.TYPE_TOP_CHANGED);
        }

        /**
         * 会话用户自定标签变更的通知
         */
        @Override
        public void onConvUTagsChanged(ArrayList<AIMConversation> aimConversations) {
            // no need to implement it.
        }

        /**
         * 会话消息免打扰状态变更的通知
         */
        @Override
        public void onConvNotificationChanged(ArrayList<AIMConversation> aimConversations) {
            notifyConvChanged(ConvEventDispatcher.this, aimConversations,
                    ConvChangeType.TYPE_NOTIFICATION_CHANGED);
        }

        /**
         * 会话拓展数据变更的通知
         */
        @Override
        public void onConvExtensionChanged(ArrayList<AIMConversation> aimConversations) {
            notifyConvChanged(ConvEventDispatcher.this, aimConversations,
                    ConvChangeType.TYPE_EXTENSION_CHANGED);
        }

        /**
         * 会话状态变更的通知
         */
        @Override
        public void onConvStatusChanged(ArrayList<AIMConversation> aimConversations) {
            // no need to implement it.
        }

        /**
         * 会话的biz type变更通知
         */
        @Override
        public void onConvBizTypeChanged(ArrayList<AIMConversation> aimConversations) {
            notifyConvChanged(ConvEventDispatcher.this, aimConversations,
                    ConvChangeType.TYPE_BIZ_TYPE_CHANGED);
        }

        /**
         * 会话未读数变更的通知
         */
        @Override
        public void onConvUnreadCountChanged(ArrayList<AIMConversation> aimConversations) {
            notifyConvChanged(ConvEventDispatcher.this, aimConversations,
                    ConvChangeType.TYPE_UNREAD_COUNT_CHANGED);
        }

        /**
         * 用户拓展数据变更通知
         */
        @Override
        public void onConvUserExtensionChanged(ArrayList<AIMConversation> aimConversations) {
            // no need to implement it.
        }

        /**
         * 会话里正在输入通知
         */
        @Override
        public void onConvTypingEvent(String convId, AIMConvTypingCommand typingCommand,
                                      AIMConvTypingMessageContent typingContent) {
            // no need to implement it.
        }
    };

    /**
     * Static forwarder that takes the dispatcher explicitly; it adds nothing beyond calling
     * dispatchConvChanged with the same arguments.
     */
    private static void notifyConvChanged(ConvEventDispatcher convEventDispatcher,
                                          ArrayList<AIMConversation> conversations, ConvChangeType changeType) {
        convEventDispatcher.dispatchConvChanged(conversations, changeType);
    }

    /**
     * appendList is an out-parameter that convStore.update fills, and update returns the ConvInfo
     * list to report as changed. For example, a top-change event with two conversations where the
     * store fills appendList with one of them leads to onTopChanged for the returned list and then
     * onAdded for the other through notifyAppended.
     */
    public final void dispatchConvChanged(ArrayList<AIMConversation> convData, ConvChangeType changeType) {
        final ArrayList<AIMConversation> appendList = new ArrayList<AIMConversation>();
        final ConvDiagnostics diagnostics = new ConvDiagnostics();
        final List<ConvInfo> dataList = convStore.update(convData, appendList, changeType, diagnostics);
        // A null or empty update result skips both the debug log and the change callbacks, but
        // appendList is still handled below.
        if (dataList != null && !dataList.isEmpty()) {
            if (DispatchLog.debugEnabled && !diagnostics.isEmpty()) {
                DispatchLog.debug("AIMConvEventDispatcher", changeType.getTypeName() + " : "
                        + diagnostics.toString());
            }
            for (ConvListener listener : convListeners) {
                if (listener != null) {
                    // The switch has no default, so a change type without a case here updates the
                    // store but reaches no listener method.
                    switch (changeType) {
                        case TYPE_BIZ_TYPE_CHANGED:
                            listener.onBizTypeChanged(dataList);
                            break;
                        case TYPE_DRAFT_CHANGED:
                            listener.onDraftChanged(dataList);
                            break;
                        case TYPE_EXTENSION_CHANGED:
                            listener.onExtensionChanged(dataList);
                            break;
                        case TYPE_LAST_MESSAGE_CHANGED:
                            listener.onLastMessageChanged(dataList);
                            break;
                        case TYPE_NOTIFICATION_CHANGED:
                            listener.onNotificationChanged(dataList);
                            break;
                        case TYPE_TOP_CHANGED:
                            listener.onTopChanged(dataList);
                            break;
                        case TYPE_UNREAD_COUNT_CHANGED:
                            listener.onUnreadCountChanged(dataList);
                    }
                }
            }
        }
        // conversations not yet in the store are delivered as additions
        if (!appendList.isEmpty()) {
            notifyAppended(appendList);
        }
    }

    /**
     * Converts, appends to the store, and then notifies listeners with the list append returns,
     * which may be smaller than dataList. There is no emptiness check, so listeners are called
     * even when append returns an empty list.
     */
    public final void notifyAppended(ArrayList<AIMConversation> conversations) {
        final ConvDiagnostics diagnostics = new ConvDiagnostics();
        final ArrayList<ConvInfo> dataList = ConvConverter.convertConversations(userContext, conversations, diagnostics);

        // append conversations to the store
        final List<ConvInfo> appendList = convStore.append(dataList);

        for (ConvListener listener : convListeners) {
            if (listener != null) {
                listener.onAdded(appendList);
            }
        }
        if (DispatchLog.debugEnabled && !diagnostics.isEmpty()) {
            DispatchLog.debug("AIMConvEventDispatcher", "append: " + diagnostics.toString());
        }
    }

    /**
     * 群基础属性变更监听adapter
     */
    public class GroupChangeListenerAdapter implements AIMGroupChangeListener {

        @Override
        public void onGroupAdminChanged(ArrayList<AIMConversation> arrayList) {
            List<ConvInfo> infos = ConvConverter.convertGroupConversations(userContext, arrayList);
            for (GroupChangeCallback listener : groupListeners) {
                listener.onGroupAdminChanged(infos);
            }
        }

        /**
         * The announcement, member-limit, member-permission and member-role events are received
         * but forwarded to no one.
         */
        @Override
        public void onGroupAnnouncementChanged(String s, AIMGroupAnnouncement aimGroupAnnouncement) {
            // 暂不使用
        }

        /**
         * Dismissed and kicked events carry ids only, which are forwarded as received without
         * conversion.
         */
        @Override
        public void onGroupDismissed(ArrayList<String> groupId) {
            for (GroupChangeCallback listener : groupListeners) {
                listener.onDismissed(groupId);
            }
        }

        @Override
        public void onGroupIconChanged(ArrayList<AIMConversation> arrayList) {
            List<ConvInfo> infos = ConvConverter.convertGroupConversations(userContext, arrayList);
            for (GroupChangeCallback listener : groupListeners) {
                listener.onIconChanged(infos);
            }
        }

        @Override
        public void onGroupKicked(ArrayList<String> groupId) {
            for (GroupChangeCallback listener : groupListeners) {
                listener.onKicked(groupId);
            }
        }

        @Override
        public void onGroupMemberCountChanged(ArrayList<AIMConversation> arrayList) {
            List<ConvInfo> infos = ConvConverter.convertGroupConversations(userContext, arrayList);
            for (GroupChangeCallback listener : groupListeners) {
                listener.onMemberCountChanged(infos);
            }
        }

        @Override
        public void onGroupMemberLimitChanged(ArrayList<AIMConversation> arrayList) {
            // 暂不使用
        }

        @Override
        public void onGroupMemberPermissionsChanged(ArrayList<AIMConversation> arrayList) {
            // 暂不使用
        }

        @Override
        public void onGroupMemberRoleChanged(AIMGroupRoleChangedNotify aimGroupRoleChangedNotify) {
            // 暂不使用
        }

        @Override
        public void onGroupOwnerChanged(ArrayList<AIMConversation> arrayList) {
            List<ConvInfo> infos = ConvConverter.convertGroupConversations(userContext, arrayList);
            for (GroupChangeCallback listener : groupListeners) {
                listener.onOwnerChanged(infos);
            }
        }

        @Override
        public void onGroupSilenceAllChanged(ArrayList<AIMConversation> arrayList) {
            List<ConvInfo> infos = ConvConverter.convertGroupConversations(userContext, arrayList);
            for (GroupChangeCallback listener : groupListeners) {
                listener.onGroupSilenceAllChanged(infos);
            }
        }

        @Override
        public void onGroupSilencedEndtimeChanged(ArrayList<AIMConversation> arrayList) {
            List<ConvInfo> infos = ConvConverter.convertGroupConversations(userContext, arrayList);
            for (GroupChangeCallback listener : groupListeners) {
                listener.onGroupSilencedEndtimeChanged(infos);
            }
        }

        @Override
        public void onGroupSilencedStatusChanged(ArrayList<AIMConversation> arrayList) {
            List<ConvInfo> infos = ConvConverter.convertGroupConversations(userContext, arrayList);
            for (GroupChangeCallback listener : groupListeners) {
                listener.onGroupSilencedStatusChanged(infos);
            }
        }

        @Override
        public void onGroupTitleChanged(ArrayList<AIMConversation> arrayList) {
            List<ConvInfo> infos = ConvConverter.convertGroupConversations(userContext, arrayList);
            for (GroupChangeCallback listener : groupListeners) {
                listener.onTitleChanged(infos);
            }
        }
    }

    /**
     * 群成员变更监听adapter
     */
    public class GroupMemberListenerAdapter implements AIMGroupMemberChangeListener {

        @Override
        public void onAddedMembers(ArrayList<AIMGroupMember> arrayList) {
            List<MemberInfo> infos = ConvConverter.convertMembers(arrayList);
            for (GroupMemberCallback listener : memberListeners) {
                listener.onAdded(infos);
            }
        }

        @Override
        public void onRemovedMembers(ArrayList<AIMGroupMember> arrayList) {
            List<MemberInfo> infos = ConvConverter.convertMembers(arrayList);
            for (GroupMemberCallback listener : memberListeners) {
                listener.onRemoved(infos);
            }
        }

        @Override
        public void onUpdatedMembers(ArrayList<AIMGroupMember> arrayList) {
            List<MemberInfo> infos = ConvConverter.convertMembers(arrayList);
            for (GroupMemberCallback listener : memberListeners) {
                listener.onUpdated(infos);
            }
        }
    }

}
