/*
 * When app reporting is on, turns one show ActionEvent into per-element copies and posts them on
 * the default EventBus as one ActionEventList, stamped with the posting time. Other event types
 * post nothing. Show events whose elems is null also post nothing. A non-null but empty elems
 * posts an empty list.
 */
package com.tellelix.tracker.processor;

import com.tellelix.eventbus.EventBus;
import com.tellelix.tracker.PConfig;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.ActionEventList;

import java.util.ArrayList;
import java.util.List;

public class AllEventProcessor {


    public void saveEvent(PEvent event) {

        if (!PConfig.isAppReport()) {
            return;
        }

        // Only show events with behaviorType "3" are split per element; the comparison is by value,
        // so any String equal to "3" matches.
        if ((event instanceof ActionEvent) && "3".equals(((ActionEvent) event).behaviorType)) {
            // Any exception, such as a null xpath on an element, is swallowed before the post is
            // reached, so nothing is posted for that event.
            try {

                List<EventStruct> es = ((ActionEvent) event).elems;

                List<ActionEvent> dl = new ArrayList<>();

                if (es != null) {

                    int size = es.size();

                    for (int begin = 0; begin < size; begin++) {
                        EventStruct item = es.get(begin);
                        if (item != null) {
                            // Each non-null element gets its own clone of the source event, with
                            // path, widget id and content taken from the element. Null entries are
                            // skipped, so elems of [a, null, b] yield two events.
                            ActionEvent temp = ((ActionEvent) event).clone();
                            temp.setWidget_path(item.xpath.toString());
                            temp.setWidget_id(item.widget_id);
                            temp.setShow_content(item.content);
                            dl.add(temp);
                        }
                    }
                    ActionEventList actionEventList = new ActionEventList(System.currentTimeMillis());
                    actionEventList.al = dl;
                    EventBus.getDefault().post(actionEventList);
                }
            } catch (Exception e) {
            }

        }
    }
}
