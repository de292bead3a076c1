/*
 * Reads and writes groups and their memberships through Cayenne queries run in the calling
 * thread's DataContext. Lookups build select queries over Groups and GroupMembers, and narrow them
 * by a zone list for operators outside the system zone. Writes open a child context, localise
 * every referenced object into it, and commit once. Saving rebuilds the membership and profile
 * link rows from the attribute map each time, while removal flags the group deleted and drops its
 * member links. Most failures are wrapped in a GroupException carrying a system event.
 */
package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.event.resource.system.EventSysm1025;
import com.cytevia.sas.service.Group;
import com.cytevia.sas.service.GroupException;
import com.cytevia.sas.service.GroupService;
import com.cytevia.sas.service.Member;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.ZoneServiceFactory;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.GroupMembers;
import com.cytevia.sas.service.impl.scdb.entity.GroupProfiles;
import com.cytevia.sas.service.impl.scdb.entity.Groups;
import com.cytevia.sas.service.impl.scdb.entity.Operators;
import com.cytevia.sas.service.impl.scdb.entity.Profiles;
import com.cytevia.sas.service.impl.scdb.entity.Zones;
import com.cytevia.sas.util.StringTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class GroupServiceImpl extends BaseOrmService
	implements GroupService {
	
	/**
	 * @see com.cytevia.sas.service.GroupService#find(Operator)
	 */
	public Group[] find(Operator pm_operator)
		throws BaseException {
			
		// A null operator is rejected before the try, so it reaches the caller as an
		// IllegalArgumentException rather than a GroupException.
		if (pm_operator ==null)
			throw new IllegalArgumentException("Operator cannot be null");
			
		try {
				
			// The cast requires the operator to be the ORM entity; any other Operator
			// implementation fails with a ClassCastException, which is wrapped below.
			com.cytevia.sas.service.impl.scdb.entity.Operators operator = 
				(Operators)pm_operator;
		
			// Passes "-1" in place of a zone id, where the zoned overload passes the zone's own
			// id.
			return operator.getGroups("-1");
				
		}
		catch(Exception e) {
			throw new GroupException(new EventSysm1025(e));
		}
			
	}
	
	/**
	 * @see com.cytevia.sas.service.GroupService#find(Operator,Zones)
	 */
	public Group[] find(Operator pm_operator,Zones pm_zone)
		throws BaseException {
			
		if (pm_operator ==null)
			throw new IllegalArgumentException("Operator cannot be null");
			
		try {
				
			com.cytevia.sas.service.impl.scdb.entity.Operators operator = 
				(Operators)pm_operator;
	
			// A null zone fails here and surfaces as a GroupException, since only the operator is
			// checked up front.
			return operator.getGroups(pm_zone.getId());
				
		}
		catch(Exception e) {
			throw new GroupException(new EventSysm1025(e));
		}
			
	}
	
	/**
	 * @see com.cytevia.sas.service.GroupService#find(HashMap,Operator)
	 */
	public Group[] find(HashMap pm_attributes,Operator pm_operator)
		throws BaseException {
			
		try {
				
			// The groups come back highest ID first, in the order set by internalFind.
			List l_groups = internalFind(pm_attributes,pm_operator);
				
			Group[] list = new Group[l_groups.size()];
				
			return (Group[])l_groups.toArray(list);
			
		}
		catch(Exception e) {
			throw new GroupException(new EventSysm1023(e));
		}
		
	}
	
	/**
	 * Searches non-deleted groups by optional name, description, member login and member name
	 * patterns. The four text values are normalised by StringTools.prepareStringForSearch and
	 * written back into the caller's map, so the map holds the search forms afterwards.
	 */
	private List internalFind(HashMap pm_attributes,Operator pm_operator)
		throws BaseException {
		
		String l_name=(String)pm_attributes.get("name");
		if (l_name !=null) {
			l_name = StringTools.prepareStringForSearch(l_name);
			pm_attributes.put("name",l_name);			
		}
			
		String l_description = (String)pm_attributes.get("description");
		if (l_description !=null) {
			l_description = StringTools.prepareStringForSearch(l_description);
			pm_attributes.put("description",l_description);
		}
			
		String l_loginName= (String)pm_attributes.get("loginName");
		if (l_loginName !=null) {
			l_loginName = StringTools.prepareStringForSearch(l_loginName);
			pm_attributes.put("loginName",l_loginName);
		}
	
		String l_memberName = (String)pm_attributes.get("contentName");
		if (l_memberName !=null) {
			l_memberName = StringTools.prepareStringForSearch(l_memberName);
			pm_attributes.put("contentName",l_memberName);
		}
	
		//if it's not a member of sytem zone the list 
		//is limited to the zone in which he can read
		StringBuffer l_sbZone = new StringBuffer();
		boolean l_systemZone = ZoneServiceFactory.createZoneService().
			isMemberOfSystemZone(pm_operator);
			
		// Operators outside the system zone only see groups whose profiles belong to zones they
		// can read (ZONE_READ). The zone list is pasted between the parentheses; one who reads no
		// zone sees no group.
		if (!l_systemZone) {
			String l_zones = ZoneServiceFactory.createZoneService().findZoneList(pm_operator,"ZONE_READ");
			// Returning early also keeps an empty "in ()" clause out of the expression.
			if (l_zones.length() == 0)
				return new ArrayList();
			l_sbZone.append(" and GroupProfilesArray.Profiles.Zones in (").
				append(l_zones).
				append(")");
		}
	
		// Each like clause takes its value from the map, and queryWithParameters prunes clauses
		// whose parameter is absent. An empty map therefore leaves only "deleted = 0" plus any
		// zone clause.
		SelectQuery l_selectQuery = new SelectQuery(Groups.class,
		Expression.fromString(new StringBuffer()						
			.append("name like $name and description like $description and ")
			.append("deleted = 0 and ")
			.append("groupsArray.operatorMembers.loginName like $loginName and ")
			.append("groupsArray.groupMembers.name like $contentName")
			.append(l_sbZone.toString())
			.toString()));
	
		l_selectQuery = l_selectQuery.queryWithParameters(pm_attributes);
		// Passing false gives descending order, so the highest ID comes first.
		l_selectQuery.addOrdering("db:ID",false);
			
		DataContext objectContext = DataContext.getThreadDataContext();
			
		List results=objectContext.performQuery(l_selectQuery);
		
		return results;	
		
	}
	
	/**
	 * @see com.cytevia.sas.service.GroupService#find(Group)
	 */
	public Member[] find(Group pm_group)
		throws BaseException {
			
		try {
				
			List list_result = internalFind(pm_group);
	
			Member[] list = new Member[list_result.size()];
				
			return (Member[])list_result.toArray(list);
			
		}
		catch (Exception e) {
			throw new GroupException(new EventSysm1023(e));
		}
		
	}
	
	/**
	 * Lists a group's direct members that are not deleted. Each GroupMembers row links to either a
	 * subgroup or an operator. Subgroups are inserted at a running position and operators are
	 * appended, so subgroups come first and each kind keeps ascending row ID order. For rows
	 * [operator A, group G1, operator B, group G2] the result is [G1, G2, A, B].
	 */
	private List internalFind(Group pm_group) {

		SelectQuery l_selectQuery = new SelectQuery(GroupMembers.class,
			Expression.fromString(new StringBuffer()
			.append("Groups = ").append(pm_group.getId())
			.toString()));
			
		l_selectQuery.addOrdering("db:ID",true);
			
		DataContext objectContext = DataContext.getThreadDataContext();
			
		List results=objectContext.performQuery(l_selectQuery);
			
		int l_position=0;
		Iterator iterator = results.iterator();
			
		ArrayList list=new ArrayList();
		while (iterator.hasNext()) {
			GroupMembers l_groupMember = (GroupMembers)iterator.next();
				
			// A row with no subgroup link is read as an operator link.
			if (l_groupMember.getGroupMembers() != null) {
				if (l_groupMember.getGroupMembers().getDeleted().intValue()==0)
					list.add(l_position++,l_groupMember.getGroupMembers());
			}
			else {
				if (l_groupMember.getOperatorMembers().getDeleted().intValue()==0)
					list.add(l_groupMember.getOperatorMembers());
			}
				
		}
			
		return list;		
				
	}
	
	/**
	 * @see com.cytevia.sas.service.GroupService#findAvailableMember(Group,Operator)
	 */
	public Member[] findAvailableMember(Group pm_group, Operator pm_operator)
		throws BaseException {
			
		try {
			// The group's current members are the ones excluded from the candidates.
			Member[] l_unavailable = find(pm_group);
	
			return findAvailableMember(l_unavailable,pm_operator);
		}	
		catch (BaseException be) {
			// Rethrown as is, so the event from find is not wrapped a second time.
			throw be;
		}	
		catch (Exception e) {
			throw new GroupException(new EventSysm1023(e));
		}
	
	}
	
	/**
	 * @see com.cytevia.sas.service.GroupService#findAvailableMember(Member[],Operator)
	 */
	public Member[] findAvailableMember(Member[] pm_unavailable, Operator pm_operator)
		throws BaseException {
	
		try {				
			//pre filter 
			List l_members = new java.util.ArrayList();
				
			//operators
			OperatorServiceImpl l_operatorService = new OperatorServiceImpl();
			// The candidates are the operators returned by OperatorServiceImpl.internalFind plus
			// the groups this operator can see, both fetched with no search criteria.
			l_members.addAll(l_operatorService.internalFind(new HashMap(),pm_operator));
	
			//groups
			l_members.addAll(internalFind(new HashMap(),pm_operator));
				
			//rimuovo i ristretti dopo il filtro
			Member[] l_unavailable = pm_unavailable;
			// List.remove drops only the first element equal to each unavailable member;
			// unavailable members that are not among the candidates are ignored.
			for (int i=0; i < l_unavailable.length; i++) {
				l_members.remove(l_unavailable[i]);
			}
				
			Member[] l_toReturn = new Member[l_members.size()];
			return (Member[])l_members.toArray(l_toReturn);
			
		}
		catch (Exception e) {
			throw new GroupException(new EventSysm1023(e));
		}	
		
	}
	
	
	/**
	 * @see com.cytevia.sas.service.GroupService#save(HashMap,Operator)
	 */	
	public void save(HashMap pm_attributes, Operator pm_operator)
		throws BaseException {
	
		try {
				
			// Work happens in a child of the thread's context, so nothing created here is
			// committed unless commitChanges is reached.
			DataContext context = DataContext.getThreadDataContext().createChildDataContext();

			// The new group is registered in the child context, so initializeGroup can link it to
			// other objects localised into that same context.
			Groups group = (Groups) context.createAndRegisterNewObject(Groups.class);
				
			//inizializzo il gruppo
			initializeGroup(group,pm_attributes,context);
				
			//non lo chiudo
			group.setDeleted(new Integer(0));
					
			context.commitChanges();			
				
		}catch (Exception e) {
			throw new GroupException(new EventSysm1023(e));
		}
				
	}
	
	/**
	 * @see com.cytevia.sas.service.GroupService#save(Group,HashMap,Operator)
	 */
	public void save(Group pm_source,HashMap pm_attributes,Operator pm_operator)
		throws BaseException {
			
		try {
				
			DataContext context = DataContext.getThreadDataContext().createChildDataContext();
	
			//mi posiziono sul group
			Groups l_group = (Groups) context.localObject(((Groups) pm_source).getObjectId(),pm_source);

			//tolgo sia i membri attuali che i profili di gruppo
			context.deleteObjects(l_group.getGroupsArray());
			// Link rows are deleted and then recreated from the attribute map rather than
			// compared. The map must therefore list every member and profile the group should
			// keep.
			context.deleteObjects(l_group.getGroupProfilesArray());
				
			//reinizializzo il gruppo
			initializeGroup(l_group,pm_attributes,context);
				
			// Saving also clears the deleted flag, so saving a removed group makes it active
			// again.
			l_group.setDeleted(new Integer(0));					
				
			context.commitChanges();
			
		}
		catch (Exception e) {
			throw new GroupException(new EventSysm1023(e));
		}
		
	}


	/**
	 * Copies name, description and email from the map. Then creates one GroupMembers row per entry
	 * of GroupMembersArray and one GroupProfiles row per entry of GroupProfilesArray. Both lists
	 * must be present, since a missing key makes the iterator call fail.
	 */
	private void initializeGroup(Groups pm_target, 
		HashMap pm_newAttributes,
		DataContext pm_context) {
			
		//inserisco name, description ed email
		pm_target.setName(
			(String)getNonPersistent("name",pm_newAttributes));
		pm_target.setDescription(
			(String)getNonPersistent("description",pm_newAttributes));
		pm_target.setEmail(
			(String)getNonPersistent("email",pm_newAttributes));
	
		//membri del nuovo gruppo
		Iterator iterMembers = 
			((List)pm_newAttributes.get("GroupMembersArray")).iterator();
		while (iterMembers.hasNext()) {
			Member l_member = (Member) iterMembers.next();

			GroupMembers l_groupMember = (GroupMembers)pm_context.createAndRegisterNewObject(GroupMembers.class);
			l_groupMember.setGroups(pm_target);				

			// Members are either Groups or Operators entities. Each is localised by ObjectId into
			// pm_context because Cayenne relationships only join objects of the same context.
			if (l_member instanceof Group) {
				l_groupMember.setGroupMembers(
					(Groups) pm_context.localObject(((Groups) l_member).getObjectId(),
					l_member));
			}
			else {
				l_groupMember.setOperatorMembers(
					(Operators) pm_context.localObject(((Operators) l_member).getObjectId(),
					l_member));
			}				
				
		}
			
		//profili per i quali il gruppo è attivo
		Iterator iterProfiles = 
			((List)pm_newAttributes.get("GroupProfilesArray")).iterator();
		while (iterProfiles.hasNext()) {
				
			Profile l_profile = (Profile)iterProfiles.next();
				
			GroupProfiles l_groupProfile =(GroupProfiles)pm_context.createAndRegisterNewObject(GroupProfiles.class);
			l_groupProfile.setGroups(pm_target);
			// Each profile must be a Profiles entity for this cast.
			l_groupProfile.setProfiles((Profiles) pm_context.localObject(((Profiles) l_profile).getObjectId(),l_profile));
			
		}	
		
	}
	
	
	/**
	 * @see com.cytevia.sas.service.GroupService#remove(Group[],Operator)
	 */
	public void remove(Group[] pm_items, Operator pm_operator)
		throws BaseException {
			
		try {
				
			DataContext l_context = DataContext.getThreadDataContext().createChildDataContext();
	
			for (int i = 0; i < pm_items.length; i++) {
	
				Groups item = (Groups) pm_items[i];

				Groups l_group = (Groups) l_context.localObject(item.getObjectId(),item);

				// The group row is kept with deleted set to 1, so searches filtering on "deleted =
				// 0" skip it, while its member link rows are deleted outright.
				l_group.setDeleted(new Integer(1));
				l_context.deleteObjects(l_group.getGroupsArray());
				
			}					

			l_context.commitChanges();	
			
		}
		catch (Exception e) {
			throw new GroupException(new EventSysm1023(e));
		}
					
	}
	
	/**
	 * @see com.cytevia.sas.service.GroupService#find(String)
	 */
	public Groups find(String pm_id)
		throws BaseException {
			
		try {
				
			// The check sits inside the try, so a null or empty id reaches the caller as a
			// GroupException.
			if (pm_id ==null || pm_id.length()==0)
				throw new IllegalArgumentException	("The specified id cannot be null or empty");
	
			HashMap l_parameters = new HashMap();
			l_parameters.put("id", pm_id);
			SelectQuery l_selectQuery = new SelectQuery(Groups.class,
				Expression.fromString(
				new StringBuffer().append("db:ID = $id").toString()
				).expWithParameters(l_parameters));
	
			// The query is named after the id and uses the local cache, so repeated lookups of the
			// same id in one context can be answered from the cache.
			l_selectQuery.setName(new StringBuffer("Group").append(pm_id).toString());
			l_selectQuery.setCachePolicy("localcache");
	
			DataContext objectContext = DataContext.getThreadDataContext();
			List result=objectContext.performQuery(l_selectQuery);

			// Returns null rather than throwing when no row has that id.
			return result.size()>0 ? 
				(Groups)result.get(0) :
				null;
	
		}
		catch (Exception e) {
			throw new GroupException(new EventSysm1023(e));			
		}

	}

	/**
	 * Reports whether a non-deleted group has exactly this name. Exceptions from the query are not
	 * wrapped here.
	 */
	public boolean isGroupExist(String pm_groupname) {

		//the name is bound as a parameter, not pasted into the expression
		HashMap l_parameters = new HashMap();
		l_parameters.put("groupname", pm_groupname);
		SelectQuery l_selectQuery = new SelectQuery(Groups.class,
			Expression.fromString(
			new StringBuffer()
			.append("deleted = 0 and ")
			.append("db:NAME = $groupname")
			.toString()).expWithParameters(l_parameters));

		l_selectQuery.setName(new StringBuffer("Group").append(pm_groupname).toString());
		l_selectQuery.setCachePolicy("localcache");

		DataContext objectContext = DataContext.getThreadDataContext();
		List result=objectContext.performQuery(l_selectQuery);

		return (result.size()>0) ? true : false;

	}	
	
}
