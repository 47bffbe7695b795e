package se.zenlavan.libs.common.web.util;

import com.mchange.v2.c3p0.C3P0Registry;
import com.mchange.v2.c3p0.PooledDataSource;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.service.ServiceRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.web.exceptions.WebException;

public final class HibernateUtil implements Serializable {


    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(HibernateUtil.class);

    private static SessionFactory SESSION_FACTORY = null;

    /**
     * Closes the session factory and the c3p0 datasource, if any.
     */
    public static void destroy() {
        if (SESSION_FACTORY == null) {
            return;
        }
        LOGGER.info("Closing hibernate factory.");
        SESSION_FACTORY.close();
        //now close the ds
        try {
            PooledDataSource ds = findUniqueDataSource();
            if (ds != null) {
                LOGGER.info("Closing c3p0 datasource.");
                ds.close();
            }
        } catch (WebException | SQLException e) {
            LOGGER.error("Error closing datasource.");
            LOGGER.debug(e.getLocalizedMessage(), e);
        }
    }

    /**
     * @return the datasource if there is exactly one, null if there is none
     * @throws WebException if more than one datasource found
     */
    private static PooledDataSource findUniqueDataSource() throws WebException {

        Set<PooledDataSource> set = C3P0Registry.getPooledDataSources();
        int poolSize = set.size();

        if (poolSize == 1) {
            return set.iterator().next();
        }
        if (poolSize != 0) {
            throw new WebException("No unique c3p0 DataSource, found: " + poolSize);
        }

        //we didnt find any datasource

        return null;
    }

    /**
     * @return the session for this request
     */
    public static Session getSession() {
        return SESSION_FACTORY.getCurrentSession();
    }

    /**
     * 
     * @param appId the configuration to load here
     */
    public static void init(String appId) {
        LOGGER.info("Configuring hibernate.");
        final Configuration configuration = new Configuration();
        File configFile = new File(FacesTools.CONFIG_DIR + File.separator + appId, "hibernate.cfg.xml");
        if (configFile.exists()) {
            //override default config-file
            configuration.configure(configFile);
        } else {
            LOGGER.warn("Hibernate configuration not found at expected place, trying to use resource from deployed app.");
            configuration.configure(HibernateUtil.class.getResource("/hibernate.cfg.xml"));
        }
        // The configuration's own builder holds the mappings of the configuration file.
        ServiceRegistry serviceRegistry = configuration.getStandardServiceRegistryBuilder()
                .applySettings(configuration.getProperties()).build();
        SESSION_FACTORY = configuration.buildSessionFactory(serviceRegistry);
        LOGGER.info("Hibernate configuration finished.");
    }
    
    private HibernateUtil() {
    }


}
