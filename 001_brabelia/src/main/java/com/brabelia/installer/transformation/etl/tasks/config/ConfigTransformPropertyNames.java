package com.brabelia.installer.transformation.etl.tasks.config;

/**
 * Property keys read by the configuration transformation tasks, split by source and target side.
 */
public interface ConfigTransformPropertyNames {

    public static interface Source {
        /**
         * The host name for the instance of BrabeLia Server.
         */
        public static final String SOURCE_HOST_NAME = "brabelia.transformation.source.host.name"; //$NON-NLS-1$
    }

    public static interface Target {
        public static final String HOST_CONTROLLER_PORT_NUMBER = "brabelia.transformation.target.hostControllerPortNumber"; //$NON-NLS-1$
        
        /**
         * The URL to the default application server host.
         */
        public static final String APP_SERVER_URL = "brabelia.transformation.target.host.name"; //$NON-NLS-1$

        /**
         * The port number of the BrabeLia instance on the default host. This is the port used to
         * boot BrabeLia.
         */
        public static final String APP_SERVER_PORT = "brabelia.transformation.target.host.portnumber"; //$NON-NLS-1$

        /**
         * This contains the name of configuration to be used when the BrabeLia engine
         * (VM) boots/starts.
         */
        public static final String CONFIG_NAME = "brabelia.transformation.target.config.name"; //$NON-NLS-1$

        /**
         * The bind address of the target host.
         */
        public static final String BIND_ADDRESS = "brabelia.transformation.target.host.bind.address"; //$NON-NLS-1$

        /**
         * The URL to the default BrabeLia Server to apply the target configuration to.
         */
        public static final String MM_SERVER_URL = "brabelia.transformation.target.mmserver.url"; //$NON-NLS-1$

        /**
         * The BrabeLia User to use to perform BrabeLia API calls.
         */
        public static final String MM_SERVER_USER = "brabelia.transformation.target.mmserver.user"; //$NON-NLS-1$

        /**
         * The Password of the BrabeLia User to use to perform BrabeLia API calls.
         */
        public static final String MM_SERVER_PWD = "brabelia.transformation.target.mmserver.password"; //$NON-NLS-1$

        /**
         * The name of the standard Admin API to use to perform BrabeLia API calls.
         */
        public static final String MM_API = "brabelia.transformation.target.mmserver.api"; //$NON-NLS-1$

        /**
         * The name of the standard Admin API factory to use to get the standard Admin API.
         */
        public static final String MM_FACTORY = "brabelia.transformation.target.mmserver.factory"; //$NON-NLS-1$

    }

}
