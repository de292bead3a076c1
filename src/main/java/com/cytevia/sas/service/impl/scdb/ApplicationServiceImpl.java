/*
 * Looks up applications and the profile rights that let a profile start them, using Cayenne
 * queries on the ProfileRights and Applications entities. A start right is a ProfileRights row
 * whose grant type is the APPLICATION right type and whose grant right is START_APPL.
 * findApplicationsProfileRights returns those rows, findApplications maps each row's grant id to
 * an Applications row, and findAvailableApplications subtracts that result from the full
 * application list. Failures other than a BaseException are wrapped in an ApplicationException
 * carrying an EventSysm1023 event.
 */
package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.security.EventSecu1003;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.authorization.Application;
import com.cytevia.sas.service.authorization.ApplicationException;
import com.cytevia.sas.service.authorization.ApplicationService;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.Applications;
import com.cytevia.sas.service.impl.scdb.entity.ProfileGrantRights;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRightTypes;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRights;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

/**
 * Authorization application service
 */
public class ApplicationServiceImpl 
    extends BaseOrmService 
    implements ApplicationService
{

    /**
     * Find all applications, regardless of user access
     */
    public Application[] findAll() 
        throws BaseException
    {
        // Delegates to the entity class, and no access filtering is applied here.
        Application[] applications = Applications.findAll();
        return applications;
    }

    /**
     * Find application by name
     */
    public Application find(String pm_applicationName) 
        throws BaseException
    {
        Application application = Applications.findByName(pm_applicationName);

        // An unknown name is an error, not a null result, so callers can rely on getting a
        // non-null application back.
        if (application == null)
            throw new ApplicationException(new EventSecu1003(pm_applicationName));

        return application;
    }

    /**
     * Fetches the application start rights records of a profile
     */
    public ProfileRights[] findApplicationsProfileRights(Profile pm_profile)
        throws BaseException
    {
        try
        {
            // A null profile has no rights, so an empty array is returned before any right type is
            // looked up.
            if (pm_profile == null)
                return new ProfileRights[0];

            //Find the application rights
            List rights = new ArrayList();
            // The filter is built as text from the numeric ids of the profile, the APPLICATION
            // right type and the START_APPL grant right, so a row matches only if all three
            // columns agree.
            SelectQuery query = new SelectQuery(ProfileRights.class,
                Expression.fromString(
                    "db:PROFILE_ID = "+pm_profile.getId()+
                    " and db:GRANT_TYPE_ID = "+ProfileRightTypes.get("APPLICATION", false).getId()+
                    " and db:GRANT_RIGHT_ID = " + ProfileGrantRights.get("START_APPL", false).getId()
                    ));
                    
                    
            // A new DataContext is created here rather than using the thread's context, so the
            // returned objects belong to their own context.
            DataContext context = DataContext.createDataContext();

            Iterator iter = context.performQuery(query).iterator();
            while (iter.hasNext())
                rights.add((ProfileRights)iter.next());

            // The presized array lets toArray fill it and keep the ProfileRights element type that
            // the cast needs.
            ProfileRights[] list = new ProfileRights[rights.size()];

            return (ProfileRights[])rights.toArray(list);
        }
        catch (Exception e)
        {
            // Any failure, including a failed right type or grant right lookup, becomes an
            // ApplicationException.
            throw new ApplicationException(new EventSysm1023(e));
        }
        
                
    }
    
    /**
     * Fetches the list of applications the profile may start
     */
    public Application[] findApplications(Profile pm_profile) 
        throws BaseException
    {
        try 
        { 
            // The empty array has the Applications element type, as the normal result does.
            if (pm_profile == null)
                return new Applications[0];

            //Find the application list

            List applications = new ArrayList();
            // Same start-right filter as in findApplicationsProfileRights, but run on the thread's
            // DataContext.
            SelectQuery query = new SelectQuery(ProfileRights.class,
                Expression.fromString(
    "db:PROFILE_ID = "+pm_profile.getId()+" and db:GRANT_TYPE_ID = "+ProfileRightTypes.get("APPLICATION", false).getId()+" and db:GRANT_RIGHT_ID = " + ProfileGrantRights.get("START_APPL", false).getId()
                    ));
                    
            DataContext context;

            context = DataContext.getThreadDataContext();

            Iterator iter = context.performQuery(query).iterator();
            while (iter.hasNext())
            {
                ProfileRights profilerights = (ProfileRights) iter.next();
                                
                // Each right row's grant id is used as the id of the application it grants, so one
                // Applications query runs per right: for example, three START_APPL rows give three
                // lookups and three entries.
                query = new SelectQuery(Applications.class, Expression.fromString(
                "db:ID="
                + profilerights.getGrantId()));
                
                context = DataContext.getThreadDataContext();

                Iterator iterApplications = context.performQuery(query).iterator();
                
                // Only the first matching application is taken for each right.
                applications.add((Applications)iterApplications.next());
            }
          
            //Convert to array
            Applications[] list = new Applications[applications.size()];
    
            return (Applications[])applications.toArray(list);       
        }
        catch (Exception e)
        {
            throw new ApplicationException(new EventSysm1023(e));
        }
    }

    /**
     * Fetches the list of applications the profile may not start yet
     */
    public Application[] findAvailableApplications(Profile pm_profile) 
        throws BaseException
    {
        try 
        {
                    
            // Copied into an ArrayList because the list returned by Arrays.asList cannot shrink.
            List allApplications = new ArrayList(Arrays.asList(Applications.get()));
            List selectedApplications = Arrays.asList(findApplications(pm_profile));
                
            Iterator iter = selectedApplications.iterator();
            
            while (iter.hasNext())
                allApplications.remove(iter.next());

            Application[] list = new Application[allApplications.size()];
  
            return (Application[])allApplications.toArray(list);       

        }
        catch (BaseException e)
        {
            // A BaseException from findApplications is rethrown unchanged, so its own event is
            // kept instead of being wrapped in EventSysm1023.
            throw e;
        }
        catch (Exception e)
        {
            throw new ApplicationException(new EventSysm1023(e));
        }
    }
   
}
