/*
 * Orders buckets by how many applications each holds, largest first: sizes 5 and 2 compare as -1,
 * so the five-application bucket sorts ahead.
 */
package com.evveza.corelib.widget;

import com.evveza.corelib.model.BCbucketDAO;

import java.util.Comparator;

public class SortBasedOnCountInBucket implements Comparator<BCbucketDAO>

{

    @Override
    public int compare(BCbucketDAO o1, BCbucketDAO o2) {
        if (o1.getApplications().size() == o2.getApplications().size()){
            return 0;
        }else if (o1.getApplications().size() < o2.getApplications().size()){
            return 1;
        }else{
            return -1;
        }
    }
}
